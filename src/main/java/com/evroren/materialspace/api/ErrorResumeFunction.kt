package com.evroren.materialspace.api

import com.evroren.framework.network.ApiException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** Any failure of a call goes on as the one ApiException that ErrorObserver hands to its subscriber. */
class ErrorResumeFunction<T> : Function<Throwable, ObservableSource<T>> {
    override fun apply(e: Throwable): ObservableSource<T> = Observable.error(ApiException.from(e))
}
