package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HttpResult

import io.reactivex.functions.Function
import io.rx_cache2.Reply

/**
 * Behaves like FriendListUnwrapper, but reads its target type from FocusContactsTypeToken.
 */
internal object FocusContactsUnwrapper : Function<Reply<HttpResult<ListWrapper<FriendItem>>>, HttpResult<ListWrapper<FriendItem>>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<FriendItem>>>): HttpResult<ListWrapper<FriendItem>> {

        // Origin is logged before conversion, so a failing parse still leaves a trace.
        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        return gson.fromJson<Reply<HttpResult<ListWrapper<FriendItem>>>>(gson.toJson(httpResultReply), FocusContactsTypeToken().type).data

    }
}
