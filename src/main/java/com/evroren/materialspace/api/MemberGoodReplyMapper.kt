/*
 * Unwraps a member-goods Reply into its HttpResult. The reply's source is logged, then the whole
 * Reply is written to JSON and parsed back with MemberGoodReplyType. The result is a fresh
 * ListWrapperMemberGood holding MemberGoodItem values, and only data is returned.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperMemberGood
import com.evroren.materialspace.bean.MemberGoodItem
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object MemberGoodReplyMapper : Function<Reply<HttpResult<ListWrapperMemberGood<MemberGoodItem>>>, HttpResult<ListWrapperMemberGood<MemberGoodItem>>> {

    override fun apply(reply: Reply<HttpResult<ListWrapperMemberGood<MemberGoodItem>>>): HttpResult<ListWrapperMemberGood<MemberGoodItem>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        return converter.fromJson<Reply<HttpResult<ListWrapperMemberGood<MemberGoodItem>>>>(replyString, MemberGoodReplyType().type).data
    }
}
