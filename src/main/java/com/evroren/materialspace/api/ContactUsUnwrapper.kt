/*
 * Converts a cached reply whose payload is typed as Any into a result carrying ContactUsInfo, by
 * logging the source, serializing the reply and parsing it back with ContactUsTypeToken.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.ContactUsInfo
import com.evroren.materialspace.bean.HttpResult

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object ContactUsUnwrapper : Function<Reply<HttpResult<Any>>, HttpResult<ContactUsInfo>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<Any>>): HttpResult<ContactUsInfo> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON to turn the untyped cached payload into ContactUsInfo
        val gson = Gson()
        // Fields in the JSON that ContactUsInfo lacks are ignored by Gson.
        return gson.fromJson<Reply<HttpResult<ContactUsInfo>>>(gson.toJson(httpResultReply), ContactUsTypeToken().type).data

    }
}
