/*
 * Unwraps a friend-list Reply into its HttpResult and also persists the friends. After a Gson
 * round trip typed by FriendListReplyType, each item is saved through FriendItemStore before the
 * result is returned.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.api.db.dao.FriendItemStore
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object FriendListReplyMapper : Function<Reply<HttpResult<List<FriendItem>>>, HttpResult<List<FriendItem>>> {

    override fun apply(reply: Reply<HttpResult<List<FriendItem>>>): HttpResult<List<FriendItem>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        val result = converter.fromJson<Reply<HttpResult<List<FriendItem>>>>(replyString, FriendListReplyType().type).data
        // Items are saved one at a time on whatever thread applies this function. Every emission
        // is written again, with no check of where the reply came from.
        result.data.forEach {
            FriendItemStore.save(it)
        }
        return result
    }

}
