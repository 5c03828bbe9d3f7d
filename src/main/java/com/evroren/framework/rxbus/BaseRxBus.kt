/*
 * Fans each posted event out to every emitter subscribed through observable; subscribing and
 * posting both first drop disposed emitters from the shared list, so the list shrinks only at
 * those moments.
 */
package com.evroren.framework.rxbus

import com.evroren.framework.utils.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

abstract class BaseRxBus<T : Any> {
    private val tag = BaseRxBus::class.java.simpleName
    private val observers = arrayListOf<ObservableEmitter<T>>()

    /**
     * Runs once for each subscriber, so every subscription adds its own emitter, and an event
     * posted before someone subscribes is never replayed to them.
     */
    val observable: Observable<T> = Observable.create<T> {
        observers.removeAll { observer -> observer.isDisposed }
        observers.add(it)
        Logger.log(tag, "observer list size is ${observers.size}")

    }


    fun post(event: T) {
        observers.removeAll { observer -> observer.isDisposed }
        observers.iterator().forEach { observer -> observer.onNext(event) }
        Logger.log(tag, "after post observer list size is ${observers.size}")
    }

}
