/*
 * Type token for a moment page wrapped in ListWrapperMoment, which lets Gson parse that nested
 * generic reply shape.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperMoment
import com.evroren.materialspace.bean.MomentItem
import io.rx_cache2.Reply

class MomentPageCachedType : TypeToken<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>() {}
