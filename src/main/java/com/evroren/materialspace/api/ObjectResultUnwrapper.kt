/*
 * Unwraps a cached reply with an untyped payload, logging its source and round-tripping it through
 * Gson with ObjectResultTypeToken.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object ObjectResultUnwrapper : Function<Reply<HttpResult<Any>>, HttpResult<Any>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<Any>>): HttpResult<Any> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        // With an Any payload Gson rebuilds objects as maps and numbers as Double, so a payload of
        // 7 comes back as 7.0.
        return gson.fromJson<Reply<HttpResult<Any>>>(gson.toJson(httpResultReply), ObjectResultTypeToken().type).data

    }
}
