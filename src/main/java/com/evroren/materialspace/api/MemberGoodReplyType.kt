/*
 * Type token for Reply of HttpResult of ListWrapperMemberGood of MemberGoodItem, subclassed so the
 * generic arguments survive erasure.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.ListWrapperMemberGood
import com.evroren.materialspace.bean.MemberGoodItem
import io.rx_cache2.Reply

class MemberGoodReplyType : TypeToken<Reply<HttpResult<ListWrapperMemberGood<MemberGoodItem>>>>() {}
