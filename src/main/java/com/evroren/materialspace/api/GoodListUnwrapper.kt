/*
 * Turns an rx_cache2 Reply holding a GoodItem list result into the bare HttpResult, after a Gson
 * round-trip.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object GoodListUnwrapper : Function<Reply<HttpResult<ListWrapper<GoodItem>>>, HttpResult<ListWrapper<GoodItem>>> {

    /**
     * Serialises the whole Reply, then parses it back against the captured type and returns only
     * its data.
     */
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<GoodItem>>>): HttpResult<ListWrapper<GoodItem>> {
        Logger.i(MaterialRepository.tag(), "source is ${httpResultReply.source}")
        val gson = Gson()
        // Round-trip through JSON so the cached data is rebuilt as typed beans
        return gson.fromJson<Reply<HttpResult<ListWrapper<GoodItem>>>>(gson.toJson(httpResultReply), GoodListTypeToken().type).data
    }

    /**
     * Captures the full generic type so nested items come back as GoodItem, not as generic maps.
     */
    class GoodListTypeToken : TypeToken<Reply<HttpResult<ListWrapper<GoodItem>>>>()
}
