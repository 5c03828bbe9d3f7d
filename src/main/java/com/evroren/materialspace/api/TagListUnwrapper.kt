/*
 * Maps an rx_cache2 Reply of an MSTagItem list result to the bare HttpResult, via a Gson
 * round-trip.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MSTagItem
import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object TagListUnwrapper : Function<Reply<HttpResult<ListWrapper<MSTagItem>>>, HttpResult<ListWrapper<MSTagItem>>> {

    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<MSTagItem>>>): HttpResult<ListWrapper<MSTagItem>> {
        Logger.i(MaterialRepository.tag(), "source is ${httpResultReply.source}")
        // A fresh Gson is created per call, so no parser state is shared between replies.
        val gson = Gson()
        // Round-trip through JSON so the cached data is rebuilt as typed beans
        return gson.fromJson<Reply<HttpResult<ListWrapper<MSTagItem>>>>(gson.toJson(httpResultReply), MSTagItemListTypeToken().type).data
    }

    /**
     * Holds the nested generic type so fromJson rebuilds MSTagItem entries instead of generic
     * maps.
     */
    class MSTagItemListTypeToken : TypeToken<Reply<HttpResult<ListWrapper<MSTagItem>>>>()
}
