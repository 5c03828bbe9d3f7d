/*
 * Unwraps an activation-list Reply into its HttpResult inside an RxJava map step. It logs the
 * reply's source and rebuilds the payload through a Gson round trip before returning it.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object ActivationListReplyMapper : Function<Reply<HttpResult<List<ActivationItem>>>, HttpResult<List<ActivationItem>>> {

    override fun apply(reply: Reply<HttpResult<List<ActivationItem>>>): HttpResult<List<ActivationItem>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        // Serialising and then parsing with the token's type rebuilds every nested item as an
        // ActivationItem, whatever classes the incoming reply held.
        val replyString = converter.toJson(reply)
        return converter.fromJson<Reply<HttpResult<List<ActivationItem>>>>(replyString, ActivationListReplyType().type).data
    }
}
