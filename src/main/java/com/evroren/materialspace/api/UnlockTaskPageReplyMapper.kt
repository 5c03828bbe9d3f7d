/*
 * Unwraps a paged unlock-task Reply into its HttpResult for an RxJava operator, logging the source
 * first. The Reply is serialised with Gson and parsed back using UnlockTaskPageReplyType, which
 * rebuilds each UnlockMyTaskItem inside its ListWrapper.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.UnlockMyTaskItem
import io.reactivex.functions.Function
import io.rx_cache2.Reply

object UnlockTaskPageReplyMapper :
    Function<Reply<HttpResult<ListWrapper<UnlockMyTaskItem>>>, HttpResult<ListWrapper<UnlockMyTaskItem>>> {

    override fun apply(reply: Reply<HttpResult<ListWrapper<UnlockMyTaskItem>>>): HttpResult<ListWrapper<UnlockMyTaskItem>> {
        Logger.log(MaterialRepository.tag(), "source is ${reply.source}")
        // Each call builds its own Gson, so the object holds no state between emissions.
        val converter = Gson()
        val replyString = converter.toJson(reply)
        return converter.fromJson<Reply<HttpResult<ListWrapper<UnlockMyTaskItem>>>>(
            replyString,
            UnlockTaskPageReplyType().type
        ).data
    }
}
