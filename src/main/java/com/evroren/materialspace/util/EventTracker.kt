package com.evroren.materialspace.util

import com.evroren.framework.rxbus.BaseRxBus

/** The app's account events ("login", "userinfo", "logout"), for the screens that show the user. */
object EventTracker : BaseRxBus<String>() {
    fun onEvent(event: String) = post(event)
}
