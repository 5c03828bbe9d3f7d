/*
 * Converts a paged activation Reply into its HttpResult for an RxJava map step. It logs where the
 * reply came from and serialises the whole Reply to JSON. It then parses it back with
 * ActivationPageReplyType, so the nested page and items are rebuilt with their declared classes.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object ActivationPageReplyMapper :
    Function<Reply<HttpResult<ListWrapper<ActivationItem>>>, HttpResult<ListWrapper<ActivationItem>>> {

    override fun apply(reply: Reply<HttpResult<ListWrapper<ActivationItem>>>): HttpResult<ListWrapper<ActivationItem>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        val result =
            converter.fromJson<Reply<HttpResult<ListWrapper<ActivationItem>>>>(
                replyString,
                ActivationPageReplyType().type
            ).data
        return result
    }
}
