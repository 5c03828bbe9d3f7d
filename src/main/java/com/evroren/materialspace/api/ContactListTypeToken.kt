/*
 * Names the generic type of a cached contact list reply, whose payload uses ListWrapperContact
 * rather than ListWrapper, for Gson.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperContact

import io.rx_cache2.Reply

class ContactListTypeToken internal constructor() : TypeToken<Reply<HttpResult<ListWrapperContact<FriendItem>>>>()
