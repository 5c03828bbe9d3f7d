/*
 * Maps a cached contact-change reply to its HttpResult for an RxJava chain, logging the cache
 * source and rebuilding the reply from JSON with ContactChangeTypeToken before taking its data.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.ContactChangeItem
import com.evroren.materialspace.bean.HttpResult

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object ContactChangeUnwrapper : Function<Reply<HttpResult<ListWrapper<ContactChangeItem>>>, HttpResult<ListWrapper<ContactChangeItem>>> {

    /**
     * If the JSON does not fit the token's shape, Gson throws and the exception leaves apply as
     * the declared Exception.
     */
    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<ContactChangeItem>>>): HttpResult<ListWrapper<ContactChangeItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        return gson.fromJson<Reply<HttpResult<ListWrapper<ContactChangeItem>>>>(gson.toJson(httpResultReply), ContactChangeTypeToken().type).data

    }
}
