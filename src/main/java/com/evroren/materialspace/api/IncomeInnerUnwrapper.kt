/*
 * Turns a cached income reply into its HttpResult after logging the reply's source.
 */
package com.evroren.materialspace.api

import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.IncomeItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Function
import io.rx_cache2.Reply

/** One income record out of its cached reply, rebuilt with its declared types. */
object IncomeInnerUnwrapper : Function<Reply<HttpResult<IncomeItem>>, HttpResult<IncomeItem>> {
    override fun apply(reply: Reply<HttpResult<IncomeItem>>): HttpResult<IncomeItem> {
        Logger.d(MaterialRepository.tag(), "source is ${reply.source}")
        val gson = Gson()
        // Serialising and reparsing with an anonymous TypeToken rebuilds the data as IncomeItem
        // instead of the untyped maps a cache read can give.
        return gson.fromJson<Reply<HttpResult<IncomeItem>>>(gson.toJson(reply), object : TypeToken<Reply<HttpResult<IncomeItem>>>() {}.type).data
    }
}
