/*
 * Unwraps a paged activation Reply the same way as the other reply mappers. It logs the reply
 * source, round-trips the Reply through Gson with its full generic type, and returns the inner
 * HttpResult.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object ActivationPageCachedMapper :
    Function<Reply<HttpResult<ListWrapper<ActivationItem>>>, HttpResult<ListWrapper<ActivationItem>>> {

    override fun apply(reply: Reply<HttpResult<ListWrapper<ActivationItem>>>): HttpResult<ListWrapper<ActivationItem>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        // The type comes from ActivationPageCachedType, so the items are rebuilt as ActivationItem
        // inside a ListWrapper.
        return converter.fromJson<Reply<HttpResult<ListWrapper<ActivationItem>>>>(
            replyString,
            ActivationPageCachedType().type
        ).data
    }
}
