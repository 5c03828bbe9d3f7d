/*
 * Unwraps a paged moment Reply into its HttpResult for an RxJava map step. It logs the source and
 * rebuilds the ListWrapper of MomentItem through a Gson round trip typed by MomentPageReplyType.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MomentItem
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object MomentPageReplyMapper : Function<Reply<HttpResult<ListWrapper<MomentItem>>>, HttpResult<ListWrapper<MomentItem>>> {

    override fun apply(reply: Reply<HttpResult<ListWrapper<MomentItem>>>): HttpResult<ListWrapper<MomentItem>> {
        // The tag comes from MaterialRepository, so these logs share that repository's tag.
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        return converter.fromJson<Reply<HttpResult<ListWrapper<MomentItem>>>>(replyString, MomentPageReplyType().type).data
    }
}
