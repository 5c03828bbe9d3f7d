/*
 * Maps a cached moment list reply to its HttpResult, logging its source and rebuilding it from
 * JSON with MomentTypeToken before returning the data.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MomentItem

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object MomentUnwrapper : Function<Reply<HttpResult<ListWrapper<MomentItem>>>, HttpResult<ListWrapper<MomentItem>>> {

    /**
     * Differs from MomentListUnwrapper in the wrapper type: this path expects ListWrapper, not
     * ListWrapperMoment, so the two cannot be swapped.
     */
    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<MomentItem>>>): HttpResult<ListWrapper<MomentItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        return gson.fromJson<Reply<HttpResult<ListWrapper<MomentItem>>>>(gson.toJson(httpResultReply), MomentTypeToken().type).data

    }
}
