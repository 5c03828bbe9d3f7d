/*
 * Holds the generic type of a cached share catalog list reply, keeping its type arguments
 * available to Gson at runtime.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ShareCatalogItem

import io.rx_cache2.Reply

class ShareCatalogTypeToken internal constructor() : TypeToken<Reply<HttpResult<ListWrapper<ShareCatalogItem>>>>()
