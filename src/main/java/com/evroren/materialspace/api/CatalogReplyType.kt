/*
 * Keeps the generic Reply-of-HttpResult-of-CatalogItem type available to Gson despite erasure.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.HttpResult
import io.rx_cache2.Reply

class CatalogReplyType : TypeToken<Reply<HttpResult<CatalogItem>>>() {}
