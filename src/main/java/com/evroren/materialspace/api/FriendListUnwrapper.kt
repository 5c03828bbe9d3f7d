/*
 * Maps a cached friend list reply to its HttpResult: it logs the cache source, writes the reply to
 * JSON and reads it back with FriendListTypeToken, returning the data.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HttpResult

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object FriendListUnwrapper : Function<Reply<HttpResult<ListWrapper<FriendItem>>>, HttpResult<ListWrapper<FriendItem>>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<FriendItem>>>): HttpResult<ListWrapper<FriendItem>> {

        // The source is logged for tracing only and is lost once data is returned.
        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        return gson.fromJson<Reply<HttpResult<ListWrapper<FriendItem>>>>(gson.toJson(httpResultReply), FriendListTypeToken().type).data

    }
}
