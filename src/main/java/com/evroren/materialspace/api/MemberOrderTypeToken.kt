/*
 * Holds the full generic type of a cached member order list reply so Gson can rebuild its nested
 * items.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MemberOrderItem

import io.rx_cache2.Reply

class MemberOrderTypeToken internal constructor() : TypeToken<Reply<HttpResult<ListWrapper<MemberOrderItem>>>>()
