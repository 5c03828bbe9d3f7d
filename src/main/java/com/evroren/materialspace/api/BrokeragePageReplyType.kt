/*
 * Type token for a paged brokerage reply, subclassed so Gson can read the full generic arguments
 * at runtime.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.BrokerageItem
import com.evroren.materialspace.bean.HttpResult
import io.rx_cache2.Reply

class BrokeragePageReplyType : TypeToken<Reply<HttpResult<ListWrapper<BrokerageItem>>>>() {}
