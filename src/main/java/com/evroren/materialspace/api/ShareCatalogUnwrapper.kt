/*
 * Maps a cached share catalog reply to its HttpResult, logging the RxCache source and
 * re-deserializing the reply through ShareCatalogTypeToken so the nested ListWrapper and
 * ShareCatalogItem parts are rebuilt.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ShareCatalogItem

import io.reactivex.functions.Function
import io.rx_cache2.Reply

/**
 * One shared instance with no state handles every reply, and each apply call creates a fresh Gson.
 */
internal object ShareCatalogUnwrapper : Function<Reply<HttpResult<ListWrapper<ShareCatalogItem>>>, HttpResult<ListWrapper<ShareCatalogItem>>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<ShareCatalogItem>>>): HttpResult<ListWrapper<ShareCatalogItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        return gson.fromJson<Reply<HttpResult<ListWrapper<ShareCatalogItem>>>>(gson.toJson(httpResultReply), ShareCatalogTypeToken().type).data

    }
}
