/*
 * Preserves the single unlock-task reply's generic type for Gson despite erasure.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.UnlockMyTaskItem
import io.rx_cache2.Reply

class UnlockTaskReplyType : TypeToken<Reply<HttpResult<UnlockMyTaskItem>>>() {}
