/*
 * Names the generic type of a cached special contacts reply, the same type as FriendListTypeToken.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HttpResult

import io.rx_cache2.Reply

class SpecialContactsTypeToken internal constructor() : TypeToken<Reply<HttpResult<ListWrapper<FriendItem>>>>()
