/*
 * Turns an RxCache reply carrying a catalog list result into the bare HttpResult: it logs the
 * reply's source, re-parses the reply through Gson with CatalogTypeToken, and hands back only the
 * data.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.HttpResult

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object CatalogUnwrapper : Function<Reply<HttpResult<ListWrapper<CatalogItem>>>, HttpResult<ListWrapper<CatalogItem>>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<CatalogItem>>>): HttpResult<ListWrapper<CatalogItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        // Only data survives; the reply's source is read just for the log line above.
        return gson.fromJson<Reply<HttpResult<ListWrapper<CatalogItem>>>>(gson.toJson(httpResultReply), CatalogTypeToken().type).data

    }
}
