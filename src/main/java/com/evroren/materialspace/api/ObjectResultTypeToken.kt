/*
 * Names a cached reply type whose payload is left as Any.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.HttpResult

import io.rx_cache2.Reply

class ObjectResultTypeToken internal constructor() : TypeToken<Reply<HttpResult<Any>>>()
