/*
 * Unwraps a cached untyped reply the same way ObjectResultUnwrapper does, using
 * ObjectResultV2TypeToken, which names the identical type.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object ObjectResultUnwrapperV2 : Function<Reply<HttpResult<Any>>, HttpResult<Any>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<Any>>): HttpResult<Any> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        // Payload objects come back as maps and numbers as Double after this parse.
        return gson.fromJson<Reply<HttpResult<Any>>>(gson.toJson(httpResultReply), ObjectResultV2TypeToken().type).data

    }
}
