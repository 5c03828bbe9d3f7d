/*
 * Keeps the string-map reply's generic type visible to Gson.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.HttpResult
import io.rx_cache2.Reply

class MapReplyType : TypeToken<Reply<HttpResult<Map<String, String>>>>() {}
