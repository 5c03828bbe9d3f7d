/*
 * Unwraps a single-catalog Reply into its HttpResult. It logs the source and rebuilds the
 * CatalogItem through a Gson JSON round trip typed by CatalogReplyType.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object CatalogReplyMapper : Function<Reply<HttpResult<CatalogItem>>, HttpResult<CatalogItem>> {

    override fun apply(reply: Reply<HttpResult<CatalogItem>>): HttpResult<CatalogItem> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        // The returned HttpResult is a newly parsed object, not the instance held inside the
        // reply.
        return converter.fromJson<Reply<HttpResult<CatalogItem>>>(replyString, CatalogReplyType().type).data
    }
}
