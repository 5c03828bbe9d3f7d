/*
 * Turns an rx_cache2 Reply holding a moment list result into the bare HttpResult, rebuilding it
 * through Gson first.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperMoment
import com.evroren.materialspace.bean.MomentItem
import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object GalleryListUnwrapper : Function<Reply<HttpResult<ListWrapperMoment<MomentItem>>>, HttpResult<ListWrapperMoment<MomentItem>>> {

    override fun apply(httpResultReply: Reply<HttpResult<ListWrapperMoment<MomentItem>>>): HttpResult<ListWrapperMoment<MomentItem>> {
        // Records which rx_cache2 source served this reply, since only its data survives the
        // return.
        Logger.i(MaterialRepository.tag(), "source is ${httpResultReply.source}")
        val gson = Gson()
        // Round-trip through JSON so the cached data is rebuilt as typed beans
        return gson.fromJson<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>(gson.toJson(httpResultReply), MomentListTypeToken().type).data
    }

    /**
     * Subclassing TypeToken keeps the nested generic type at runtime; without it fromJson would
     * yield plain maps instead of MomentItem objects.
     */
    class MomentListTypeToken : TypeToken<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>()
}
