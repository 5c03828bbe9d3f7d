/*
 * Gson type token for a cached paged activation reply. The empty subclass body is what lets the
 * generic arguments survive erasure.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.HttpResult
import io.rx_cache2.Reply

class ActivationPageCachedType : TypeToken<Reply<HttpResult<ListWrapper<ActivationItem>>>>() {}
