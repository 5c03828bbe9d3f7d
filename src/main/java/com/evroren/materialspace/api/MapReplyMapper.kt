/*
 * Unwraps a Reply carrying a string-to-string map into its HttpResult. It logs the reply source
 * and rebuilds the map through a Gson round trip typed by MapReplyType.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object MapReplyMapper : Function<Reply<HttpResult<Map<String, String>>>, HttpResult<Map<String, String>>> {

    override fun apply(reply: Reply<HttpResult<Map<String, String>>>): HttpResult<Map<String, String>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        return converter.fromJson<Reply<HttpResult<Map<String, String>>>>(replyString, MapReplyType().type).data
    }
}
