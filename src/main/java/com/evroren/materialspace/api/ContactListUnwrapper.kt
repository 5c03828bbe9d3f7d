/*
 * Unwraps a cached contact list reply into its HttpResult; the reply is serialized and parsed back
 * with ContactListTypeToken so the wrapper and FriendItem parts take their declared classes.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperContact

import io.reactivex.functions.Function
import io.rx_cache2.Reply

internal object ContactListUnwrapper : Function<Reply<HttpResult<ListWrapperContact<FriendItem>>>, HttpResult<ListWrapperContact<FriendItem>>> {

    @Throws(Exception::class)
    override fun apply(httpResultReply: Reply<HttpResult<ListWrapperContact<FriendItem>>>): HttpResult<ListWrapperContact<FriendItem>> {

        Logger.log(MaterialRepository.tag(), "source is " + httpResultReply.source)
        // Round-trip through JSON so the cached reply gets its full generic type back
        val gson = Gson()
        // The type argument on fromJson is only a compile-time cast; the objects built follow
        // ContactListTypeToken, so the two must name the same type.
        return gson.fromJson<Reply<HttpResult<ListWrapperContact<FriendItem>>>>(gson.toJson(httpResultReply), ContactListTypeToken().type).data

    }
}
