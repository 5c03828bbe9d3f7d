/*
 * Type token naming Reply of HttpResult of ListWrapper of ActivationItem.
 * ActivationPageReplyMapper reads it when it parses the round-tripped JSON.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.HttpResult
import io.rx_cache2.Reply

class ActivationPageReplyType : TypeToken<Reply<HttpResult<ListWrapper<ActivationItem>>>>() {}
