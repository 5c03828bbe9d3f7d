/*
 * Gson type token for Reply of HttpResult of ListWrapperNewFriend of NewFriendItem, kept as a
 * subclass so the type arguments reach runtime.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperNewFriend
import com.evroren.materialspace.bean.NewFriendItem
import io.rx_cache2.Reply

class NewFriendPageReplyType : TypeToken<Reply<HttpResult<ListWrapperNewFriend<NewFriendItem>>>>() {}
