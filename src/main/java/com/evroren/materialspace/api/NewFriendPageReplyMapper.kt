/*
 * Unwraps a paged new-friend Reply into its HttpResult. After logging the source, it serialises
 * the Reply with Gson and parses it back through NewFriendPageReplyType, so the items arrive as
 * NewFriendItem inside ListWrapperNewFriend.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperNewFriend
import com.evroren.materialspace.bean.NewFriendItem
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object NewFriendPageReplyMapper :
    Function<Reply<HttpResult<ListWrapperNewFriend<NewFriendItem>>>, HttpResult<ListWrapperNewFriend<NewFriendItem>>> {

    override fun apply(reply: Reply<HttpResult<ListWrapperNewFriend<NewFriendItem>>>): HttpResult<ListWrapperNewFriend<NewFriendItem>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        // Parsing against the token's Type rather than a raw class is what keeps the nested
        // element types.
        return converter.fromJson<Reply<HttpResult<ListWrapperNewFriend<NewFriendItem>>>>(
            replyString,
            NewFriendPageReplyType().type
        ).data
    }
}
