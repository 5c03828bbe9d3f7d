/*
 * Holds the generic type of a cached contact-change list reply; subclassing TypeToken is what
 * keeps the type arguments at runtime.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.ContactChangeItem
import com.evroren.materialspace.bean.HttpResult

import io.rx_cache2.Reply

class ContactChangeTypeToken internal constructor() : TypeToken<Reply<HttpResult<ListWrapper<ContactChangeItem>>>>()
