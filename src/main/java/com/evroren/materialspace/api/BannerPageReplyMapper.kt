/*
 * Unwraps a paged banner Reply into its HttpResult. After logging the source, the whole Reply goes
 * to JSON and back through BannerPageReplyType, and only its data is returned.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.BannerBean
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object BannerPageReplyMapper :
    Function<Reply<HttpResult<ListWrapper<BannerBean>>>, HttpResult<ListWrapper<BannerBean>>> {

    override fun apply(reply: Reply<HttpResult<ListWrapper<BannerBean>>>): HttpResult<ListWrapper<BannerBean>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        // A new Gson instance is built on each call, and the object keeps no state between calls.
        val converter = Gson()
        val replyString = converter.toJson(reply)
        val result =
            converter.fromJson<Reply<HttpResult<ListWrapper<BannerBean>>>>(replyString, BannerPageReplyType().type)
                .data
        return result
    }
}
