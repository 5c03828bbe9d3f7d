/*
 * Unwraps a single unlock-task Reply into its HttpResult. The source is logged, then the Reply
 * goes to JSON and back through UnlockTaskReplyType, so the returned result holds a newly built
 * UnlockMyTaskItem.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.UnlockMyTaskItem
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object UnlockTaskReplyMapper : Function<Reply<HttpResult<UnlockMyTaskItem>>, HttpResult<UnlockMyTaskItem>> {

    override fun apply(reply: Reply<HttpResult<UnlockMyTaskItem>>): HttpResult<UnlockMyTaskItem> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        val converter = Gson()
        val replyString = converter.toJson(reply)
        return converter.fromJson<Reply<HttpResult<UnlockMyTaskItem>>>(replyString, UnlockTaskReplyType().type).data
    }
}
