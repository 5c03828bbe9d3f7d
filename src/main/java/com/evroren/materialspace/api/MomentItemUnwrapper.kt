/*
 * Maps an rx_cache2 Reply of a single moment result to the bare HttpResult, rebuilding it through
 * Gson.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MomentItem
import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object MomentItemUnwrapper : Function<Reply<HttpResult<MomentItem>>, HttpResult<MomentItem>> {
    override fun apply(httpResultReply: Reply<HttpResult<MomentItem>>): HttpResult<MomentItem> {
        // Only the source is logged; the reply wrapper itself is dropped once data is returned.
        Logger.i(MaterialRepository.tag(), "source is ${httpResultReply.source}")
        val gson = Gson()
        // Round-trip through JSON so the cached data is rebuilt as typed beans
        return gson.fromJson<Reply<HttpResult<MomentItem>>>(gson.toJson(httpResultReply), MomentItemTypeToken().type).data
    }

    /**
     * Carries the generic type so the payload is parsed as MomentItem.
     */
    class MomentItemTypeToken : TypeToken<Reply<HttpResult<MomentItem>>>()
}
