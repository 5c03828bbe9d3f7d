/*
 * Maps an rx_cache2 Reply of a material list result to the bare HttpResult, rebuilding the payload
 * through Gson.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MaterialItemBean
import io.reactivex.functions.Function
import io.rx_cache2.Reply

/**
 * Implements RxJava's Function, so it can be handed straight to a map operator.
 */
internal object MaterialListUnwrapper :
    Function<Reply<HttpResult<ListWrapper<MaterialItemBean>>>, HttpResult<ListWrapper<MaterialItemBean>>> {

    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<MaterialItemBean>>>): HttpResult<ListWrapper<MaterialItemBean>> {
        Logger.i(MaterialRepository.tag(), "source is ${httpResultReply.source}")
        val gson = Gson()
        // Round-trip through JSON so the cached data is rebuilt as typed beans
        return gson.fromJson<Reply<HttpResult<ListWrapper<MaterialItemBean>>>>(gson.toJson(httpResultReply), MaterialListTypeToken().type).data
    }

    /**
     * The subclass lets Gson read the generic arguments that erasure would otherwise drop, so
     * items become MaterialItemBean.
     */
    class MaterialListTypeToken : TypeToken<Reply<HttpResult<ListWrapper<MaterialItemBean>>>>()

}
