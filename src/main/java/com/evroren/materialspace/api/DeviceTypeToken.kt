/*
 * Captures the complete generic type of a cached device list reply for Gson to deserialize
 * against.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.DeviceItem
import com.evroren.materialspace.bean.HttpResult

import io.rx_cache2.Reply

class DeviceTypeToken internal constructor() : TypeToken<Reply<HttpResult<ListWrapper<DeviceItem>>>>()
