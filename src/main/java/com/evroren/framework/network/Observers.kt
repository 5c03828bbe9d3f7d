package com.evroren.framework.network

import android.content.Context
import com.evroren.framework.utils.ErrorHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * An ErrorObserver for a screen: each item goes to next, the subscription is kept in disposables (cleared
 * with the screen), and a failure is told to the user with the server's message.
 */
fun <T : Any> showingErrors(context: Context?, disposables: CompositeDisposable, next: (T) -> Unit): ErrorObserver<T> =
    object : ErrorObserver<T>() {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(t: T) = next(t)

        override fun onError(e: ApiException) {
            ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, e.errorMessage)
        }
    }
