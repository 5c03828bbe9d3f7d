/*
 * Type token for a friend-list reply, used by FriendListReplyMapper to parse its round-tripped
 * JSON.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HttpResult
import io.rx_cache2.Reply

class FriendListReplyType : TypeToken<Reply<HttpResult<List<FriendItem>>>>() {}
