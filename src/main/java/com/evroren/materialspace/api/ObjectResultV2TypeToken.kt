/*
 * Names the same Any-payload reply type as ObjectResultTypeToken.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.HttpResult

import io.rx_cache2.Reply

class ObjectResultV2TypeToken internal constructor() : TypeToken<Reply<HttpResult<Any>>>()
