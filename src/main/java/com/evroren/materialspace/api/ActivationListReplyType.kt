/*
 * Captures the full generic reply type for Gson, which would otherwise be lost to erasure at
 * runtime.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.HttpResult
import io.rx_cache2.Reply

class ActivationListReplyType : TypeToken<Reply<HttpResult<List<ActivationItem>>>>() {}
