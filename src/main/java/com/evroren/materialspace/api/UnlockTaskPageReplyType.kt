/*
 * Type token for a ListWrapper-paged unlock-task reply, used by UnlockTaskPageReplyMapper to parse
 * the round-tripped JSON.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.UnlockMyTaskItem
import io.rx_cache2.Reply

class UnlockTaskPageReplyType : TypeToken<Reply<HttpResult<ListWrapper<UnlockMyTaskItem>>>>() {}
