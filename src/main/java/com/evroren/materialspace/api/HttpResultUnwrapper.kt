package com.evroren.materialspace.api

import com.evroren.framework.network.ApiException
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.functions.Function

/**
 * errno 0 gives the reply's data, any other errno an ApiException with the server's message. A reply
 * without data (the answer of a call that returns Any or String) still gives a value: "".
 */
class HttpResultUnwrapper<T> : Function<HttpResult<T>, T> {
    override fun apply(result: HttpResult<T>): T {
        if (result.errno != 0) throw ApiException(result.errno, result.errmsg)
        @Suppress("UNCHECKED_CAST")
        return result.data ?: ("" as T)
    }
}
