/*
 * Names the full generic type of a cached catalog list reply so Gson can rebuild it despite
 * erasure.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.HttpResult

import io.rx_cache2.Reply

class CatalogTypeToken internal constructor() : TypeToken<Reply<HttpResult<ListWrapper<CatalogItem>>>>()
