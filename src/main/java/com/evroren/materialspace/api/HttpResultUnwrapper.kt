package com.evroren.materialspace.api

import com.evroren.framework.network.ApiException
import com.evroren.materialspace.bean.HttpResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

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

/** A call's reply as the screens take it: fetched off the main thread, unwrapped, failures as ApiException, on the main thread. */
fun <T> Observable<HttpResult<T>>.unwrap(): Observable<T> =
    subscribeOn(Schedulers.io())
        .map(HttpResultUnwrapper<T>())
        .onErrorResumeNext(ErrorResumeFunction<T>())
        .observeOn(AndroidSchedulers.mainThread())
