package com.evroren.materialspace.application

import com.evroren.materialspace.TestServer

/** Robolectric's stand-in for AppContext in the tests: the app, pointed at the tests' server. */
class TestAppContext : AppContext() {
    override fun onCreate() {
        TestServer.baseUrl
        super.onCreate()
    }
}
