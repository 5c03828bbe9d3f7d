package com.evroren.materialspace

import android.os.Looper
import io.reactivex.Observable
import org.robolectric.Shadows.shadowOf

/** The first item of an Observable that delivers on the main thread, or its error, within ten seconds. */
fun <T : Any> Observable<T>.await(): Result<T> {
    var result: Result<T>? = null
    val subscription = subscribe({ if (result == null) result = Result.success(it) }, { result = Result.failure(it) })
    val end = System.currentTimeMillis() + 10_000
    while (result == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    subscription.dispose()
    return result ?: error("no answer within 10 s")
}

/** Runs the main thread's queue until the condition holds (ten seconds at most). */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
