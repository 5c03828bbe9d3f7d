/*
 * Unwraps a paged brokerage Reply into its HttpResult for an RxJava operator. The reply is logged,
 * serialised with Gson and parsed back using BrokeragePageReplyType, so each element comes out as
 * a BrokerageItem inside a ListWrapper.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.BrokerageItem
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object BrokeragePageReplyMapper :
    Function<Reply<HttpResult<ListWrapper<BrokerageItem>>>, HttpResult<ListWrapper<BrokerageItem>>> {

    override fun apply(reply: Reply<HttpResult<ListWrapper<BrokerageItem>>>): HttpResult<ListWrapper<BrokerageItem>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        // Only the Reply's data is kept; the source value is used for logging alone.
        return converter.fromJson<Reply<HttpResult<ListWrapper<BrokerageItem>>>>(
            replyString,
            BrokeragePageReplyType().type
        ).data
    }
}
