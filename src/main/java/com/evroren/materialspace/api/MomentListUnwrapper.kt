/*
 * Unwraps a cached moment page reply, whose payload uses ListWrapperMoment, into its HttpResult,
 * logging the source and re-parsing the reply with the type MomentPageCachedType supplies.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperMoment
import com.evroren.materialspace.bean.MomentItem

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object MomentListUnwrapper : Function<Reply<HttpResult<ListWrapperMoment<MomentItem>>>, HttpResult<ListWrapperMoment<MomentItem>>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapperMoment<MomentItem>>>): HttpResult<ListWrapperMoment<MomentItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        // The objects Gson builds follow MomentPageCachedType's type; the explicit fromJson type
        // argument is only an unchecked cast, so both must agree.
        return gson.fromJson<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>(gson.toJson(httpResultReply), MomentPageCachedType().type).data

    }
}
