/*
 * Calls the HTTP server at TestServer.baseUrl through the app's MaterialApi interface, built as
 * Retrofit with the RxJava2 adapter and Gson. An OkHttp interceptor copies the "token" header from
 * any response into token and sends it on later requests, so signing in first authorizes later
 * calls. The tests cover a refused call before sign-in, writing and reading back a catalog,
 * zero-based paging and search by word.
 */
package materialspace.stub

import com.evroren.materialspace.TestServer
import com.evroren.materialspace.api.MaterialApi
import com.evroren.materialspace.utils.ssl.SslUtils
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

/** The server stand-in, through the app's own Retrofit interface. */
class StubServerTest {
    /**
     * Written by the interceptor and read by it on each request. JUnit makes a new instance for
     * each test, so every test starts signed out.
     */
    private var token: String? = null

    private val api: MaterialApi by lazy {
        // The certificate is read by a path relative to the working directory, so tests must run
        // from the module's folder.
        val ssl = SslUtils.getSslSocketFactory(arrayOf(File("src/main/assets/server.crt").inputStream()), null, null)
        val client = OkHttpClient.Builder().sslSocketFactory(ssl.sSLSocketFactory, ssl.trustManager)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // The header is only sent once a token is held, which is why the first call in the
                // first test is refused.
                token?.let { request.header("token", it) }
                val response = chain.proceed(request.build())
                // Any response carrying a token header replaces the held one. This is how
                // loginWechat signs the client in.
                response.header("token")?.let { token = it }
                response
            }.build()
        Retrofit.Builder().baseUrl(TestServer.baseUrl).client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create()).build().create(MaterialApi::class.java)
    }

    @Test
    fun signInGivesATokenAndACallWithoutOneIsRefused() {
        // await() waits for the call to end. single() requires exactly one error, and the cast
        // requires it to be an HTTP error.
        val refused = api.getAccountInfo().test().await().errors().single() as HttpException
        assertEquals(401, refused.code())
        assertTrue(refused.response()!!.errorBody()!!.string().contains("\"errno\":401,\"errmsg\":\"登录已失效，请重新登录\""))
        val user = api.loginWechat("owner", "general_tg").blockingFirst()
        assertNotNull(token)
        assertEquals("u1", user.data.user_id)
        // no seed makes anybody a member
        assertEquals(0, user.data.member_type)
        assertEquals("店主", api.getAccountInfo().blockingFirst().data.nickname)
    }

    @Test
    fun aCatalogWrittenIsReadBack() {
        api.loginWechat("owner", null).blockingFirst()
        // Adds the catalog with materials "1" and "2", so its count must be 2.
        val made = api.editCatalog(mapOf("type" to "add", "cate_name" to "鞋子", "add_material_ids" to listOf("1", "2"))).blockingFirst()
        assertEquals(0, made.errno)
        val catalogs = api.getCatalogs("u1", 0, 50).blockingFirst().data.list
        val shoes = catalogs.first { it.cate_name == "鞋子" }
        assertEquals(2, shoes.count)
        // "mod" renames the catalog and removes material "1", leaving a count of 1 and only "2" in
        // its detail list.
        api.editCatalog(mapOf("type" to "mod", "cate_id" to shoes.cate_id, "cate_name" to "鞋", "del_material_ids" to listOf("1"))).blockingFirst()
        val info = api.getCatalogInfo(shoes.cate_id, "u1").blockingFirst().data
        assertEquals("鞋" to 1, info.cate_name to info.count)
        assertEquals(listOf("2"), api.getCatalogDetail(shoes.cate_id, "u1", 0, 10).blockingFirst().data.list.map { it.material_id })
    }

    @Test
    fun pagingReturnsTheSecondPageAndSearchFindsByWord() {
        api.loginWechat("owner", null).blockingFirst()
        val all = api.getGalleryList("u1", 0, 100).blockingFirst().data.list
        val second = api.getGalleryList("u1", 1, 10).blockingFirst().data
        // Page index 1 with size 10 must equal items 10 to 19 of the full list, so pages are
        // zero-based and start at index times size.
        assertEquals(all.subList(10, 20).map { it.material_id }, second.list.map { it.material_id })
        assertTrue(second.has_next!!)
        // This is the last page's index: for 25 items, (25-1)/10 = 2, which holds items 20 to 24,
        // so has_next must be false.
        assertFalse(api.getGalleryList("u1", (all.size - 1) / 10, 10).blockingFirst().data.has_next!!)
        val found = api.searchSpace(null, "u1", "连衣裙", null, 0, 20).blockingFirst().data.list
        // Search must return, in list order, exactly the items whose text contains the word.
        assertEquals(all.filter { it.text!!.contains("连衣裙") }.map { it.material_id }, found.map { it.material_id })
        assertTrue(found.isNotEmpty())
    }
}
