/*
 * Captures the full generic type of a cached pay express list reply so Gson can deserialize it
 * later.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.PayExpressItem

import io.rx_cache2.Reply

class PayExpressTypeToken internal constructor() : TypeToken<Reply<HttpResult<ListWrapper<PayExpressItem>>>>()
