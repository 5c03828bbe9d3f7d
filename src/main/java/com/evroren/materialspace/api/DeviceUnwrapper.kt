/*
 * Strips the RxCache wrapper from a device list reply, logging where it was served from and
 * re-deserializing it through DeviceTypeToken so its nested generic parts are rebuilt.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.DeviceItem
import com.evroren.materialspace.bean.HttpResult

import io.reactivex.functions.Function
import io.rx_cache2.Reply

/**
 * Holds no state, so the one instance can be shared by every map call; each call builds its own
 * Gson.
 */
internal object DeviceUnwrapper : Function<Reply<HttpResult<ListWrapper<DeviceItem>>>, HttpResult<ListWrapper<DeviceItem>>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<DeviceItem>>>): HttpResult<ListWrapper<DeviceItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        return gson.fromJson<Reply<HttpResult<ListWrapper<DeviceItem>>>>(gson.toJson(httpResultReply), DeviceTypeToken().type).data

    }
}
