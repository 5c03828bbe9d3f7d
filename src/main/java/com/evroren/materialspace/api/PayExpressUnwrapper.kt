/*
 * Unwraps a cached pay express list reply into its HttpResult: the source is logged, the reply is
 * serialized and parsed back with PayExpressTypeToken, and only its data is returned.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.PayExpressItem

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object PayExpressUnwrapper : Function<Reply<HttpResult<ListWrapper<PayExpressItem>>>, HttpResult<ListWrapper<PayExpressItem>>> {

    /**
     * Gson errors from a mismatched shape are not caught here and leave apply as the declared
     * Exception.
     */
    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<PayExpressItem>>>): HttpResult<ListWrapper<PayExpressItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        return gson.fromJson<Reply<HttpResult<ListWrapper<PayExpressItem>>>>(gson.toJson(httpResultReply), PayExpressTypeToken().type).data

    }
}
