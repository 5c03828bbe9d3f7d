/*
 * Names the generic type of a cached moment reply built on the plain ListWrapper, for Gson use.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MomentItem

import io.rx_cache2.Reply

class MomentTypeToken internal constructor() : TypeToken<Reply<HttpResult<ListWrapper<MomentItem>>>>()
