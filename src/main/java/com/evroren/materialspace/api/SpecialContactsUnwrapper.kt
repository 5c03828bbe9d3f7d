package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HttpResult

import io.reactivex.functions.Function
import io.rx_cache2.Reply

/**
 * Same conversion as FriendListUnwrapper, with SpecialContactsTypeToken supplying the target type.
 */
internal object SpecialContactsUnwrapper : Function<Reply<HttpResult<ListWrapper<FriendItem>>>, HttpResult<ListWrapper<FriendItem>>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<FriendItem>>>): HttpResult<ListWrapper<FriendItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        // If the token's type changed, items would be rebuilt as that new type without a compile
        // error.
        return gson.fromJson<Reply<HttpResult<ListWrapper<FriendItem>>>>(gson.toJson(httpResultReply), SpecialContactsTypeToken().type).data

    }
}
