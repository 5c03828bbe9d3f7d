/*
 * Exercises the repository and the user managers end to end against the test server. Each test
 * starts signed out and signs in through the repository's code login when it needs a user. Every
 * Observable call is turned into a Result with await, so errors can be inspected as values instead
 * of being thrown. The tests cover calls refused without a token, a server errno mapped into
 * ApiException, a list cache that reloads only when asked, host checking in the shared OkHttp
 * client, and restoring and clearing the saved user.
 */
package com.evroren.materialspace.api

import android.content.Context
import com.evroren.framework.network.ApiException
import com.evroren.materialspace.api2.CachedUiRepository
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.manager.TokenManager
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.util.EventTracker
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException

/** The repository, the managers and the cache against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * A getter rather than a stored value, so each use reads AppContext.repository afresh; the !!
     * fails the test at once if the application has not built it.
     */
    private val repository get() = AppContext.repository!!

    @Before
    fun signedOut() {
        // Clearing the user before each test keeps a token left by an earlier test from letting
        // calls through.
        UserInfoManager.logout()
    }

    /**
     * With the default code the server answers as the user whose user_id the assertions below
     * expect to be u1.
     */
    private fun signIn(code: String = "owner") = UserInfoManager.saveUserInfo(repository.loginWechat(code).await().getOrThrow())

    @Test
    fun withoutATokenCallsAreRefusedAndSignInKeepsTheReplysToken() {
        // The cast fails the test if the call succeeded (exceptionOrNull gives null) or failed
        // with another exception type.
        val refused = repository.getUserInfo().await().exceptionOrNull() as ApiException
        assertEquals(401 to "登录已失效，请重新登录", refused.errno to refused.errorMessage)
        signIn()
        val token = TokenManager.token!!
        // The token must be persisted as well, under the key token in the materialspace_user
        // preferences, not only held by TokenManager.
        assertEquals(token, AppContext._context.getSharedPreferences("materialspace_user", Context.MODE_PRIVATE).getString("token", null))
        assertEquals("u1", repository.getUserInfo().await().getOrThrow().user_id)
    }

    @Test
    fun aServerErrnoArrivesAsApiExceptionWithItsMessage() {
        signIn()
        val error = repository.getCatalogDetailInfo("none", "u1", true).await().exceptionOrNull() as ApiException
        assertEquals(404 to "分类不存在", error.errno to error.errorMessage)
    }

    @Test
    fun aListIsKeptUntilUpdateReloadsItAfterAnEdit() {
        signIn()
        val before = repository.getCatalogList("u1", 0, 50, true).await().getOrThrow().list.size
        repository.editCatalog(mutableMapOf("type" to "add", "cate_name" to "新分类")).await().getOrThrow()
        // The last argument chooses a reload; with false the repository answers from what it kept,
        // so the size is still the one from before the add.
        assertEquals(before, repository.getCatalogList("u1", 0, 50, false).await().getOrThrow().list.size)
        val reloaded = repository.getCatalogList("u1", 0, 50, true).await().getOrThrow().list
        assertEquals(before + 1, reloaded.size)
        val all = repository.getGalleryList("u1", 0, 100, null, true).await().getOrThrow().list
        // With a page size of 10, page 1 starts at the eleventh item, so all[10] must be its first
        // item; has_next is true because the full list goes on past it.
        val page = repository.getGalleryList("u1", 1, 10, null, true).await().getOrThrow()
        assertEquals(all[10].material_id to true, page.list.first().material_id to page.has_next)
    }

    @Test
    fun theClientRefusesACertificateThatNamesAnotherHost() {
        // the stand-in's own certificate (127.0.0.1, localhost), served from another loopback address
        val keys = KeyStore.getInstance("PKCS12").apply { DataLayerTest::class.java.getResourceAsStream("/server.p12").use { load(it, "changeit".toCharArray()) } }
        // The key store from the test resources uses the same password for the file and for the
        // key.
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "changeit".toCharArray()) }.keyManagers
        val server = HttpsServer.create(InetSocketAddress("127.0.0.2", 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(managers, null, null) })
            createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
            start()
        }
        // This is the client behind the app's Retrofit instance, so its certificate and host
        // checks are the ones under test.
        val client = CachedUiRepository.retrofit.callFactory() as OkHttpClient
        // runCatching captures the handshake failure as a value, and the server is stopped before
        // the assertion runs.
        val refused = runCatching { client.newCall(Request.Builder().url("https://127.0.0.2:${server.address.port}/").build()).execute() }.exceptionOrNull()
        server.stop(0)
        assertEquals(true, refused is SSLPeerUnverifiedException)
    }

    @Test
    fun autoLoginRestoresTheSavedUserAndLogoutClearsIt() {
        signIn()
        // Only the in-memory user is cleared; the persisted one stays for autoLogin to read back.
        UserInfoManager.userInfo = null
        UserInfoManager.autoLogin()
        assertEquals("u1", UserInfoManager.userInfo?.user_id)
        // The watermark arrives asynchronously after the user is restored, so the main queue is
        // run until it appears.
        idleUntil { UserInfoManager.waterMarker != null }
        assertEquals(repository.getWaterMarker().await().getOrThrow().text, UserInfoManager.waterMarker?.text)
        // Subscribing before logout captures the event; assertValues then demands exactly one
        // value, logout.
        val events = EventTracker.observable.test()
        UserInfoManager.logout()
        assertNull(UserInfoManager.userInfo)
        assertNull(TokenManager.token)
        events.assertValues("logout")
    }
}
