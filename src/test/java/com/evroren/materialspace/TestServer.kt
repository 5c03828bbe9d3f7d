package com.evroren.materialspace

import materialspace.stub.StubServer
import java.nio.file.Path

/**
 * The server stand-in for the tests: started once per JVM on a free port with the tests' own seed; the
 * app's base-URL and upload-host settings point at it. Sandboxes of Robolectric that come later reuse the running one.
 */
object TestServer {
    val baseUrl: String by lazy {
        System.getProperty("materialspace.server") ?: StubServer.start(0, 0, Path.of("src/test/resources/stub-seed.json")).run {
            System.setProperty("materialspace.upload", uploadHost())
            baseUrl().also { System.setProperty("materialspace.server", it) }
        }
    }
}
