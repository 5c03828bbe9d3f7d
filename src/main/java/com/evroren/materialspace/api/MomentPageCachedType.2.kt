package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperMoment
import com.evroren.materialspace.bean.MomentItem

import io.rx_cache2.Reply

/**
 * Subclassing keeps the nested generic arguments readable by Gson at runtime.
 */
class MomentPageCachedType internal constructor() : TypeToken<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>()
