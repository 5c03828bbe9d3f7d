/*
 * Preserves the banner page reply's generic type for Gson. The anonymous-subclass pattern needs
 * the trailing braces.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.BannerBean
import com.evroren.materialspace.bean.HttpResult
import io.rx_cache2.Reply

class BannerPageReplyType : TypeToken<Reply<HttpResult<ListWrapper<BannerBean>>>>() {}
