/*
 * Unwraps a cached member order list reply into its HttpResult by logging the reply's source, then
 * re-parsing the serialized reply with MemberOrderTypeToken and returning its data.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MemberOrderItem

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object MemberOrderUnwrapper : Function<Reply<HttpResult<ListWrapper<MemberOrderItem>>>, HttpResult<ListWrapper<MemberOrderItem>>> {

    /**
     * A Gson parse failure propagates out of apply, which the Function contract allows through the
     * declared Exception.
     */
    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<MemberOrderItem>>>): HttpResult<ListWrapper<MemberOrderItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        return gson.fromJson<Reply<HttpResult<ListWrapper<MemberOrderItem>>>>(gson.toJson(httpResultReply), MemberOrderTypeToken().type).data

    }
}
