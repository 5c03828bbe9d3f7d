/*
 * Checks that files sent with upload(...) and tokens from getQiniuTokens come back byte for byte
 * from the URLs that getQiniuUrls returns. upload takes either a file path with null bytes, or a
 * name with the bytes themselves. A signature that doesn't match the token's policy must fail with
 * the upload host's message, and backupTags must store the tag list as JSON. Each test signs in
 * first, and download fetches the results over TLS.
 */
package com.evroren.materialspace.utils

import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.bean.MSTagItem
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.utils.ssl.SslUtils
import com.evroren.weassist.bean.QiniuUrlRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Uploads through the Qiniu SDK to the stand-in's upload host, and the calls that use them. */
@RunWith(RobolectricTestRunner::class)
class UploadTest {

    /**
     * Runs before each test: it signs in as "owner" and saves the returned user through
     * UserInfoManager, so the repository calls below run as a signed-in user.
     */
    @Before
    fun signedIn() {
        UserInfoManager.saveUserInfo(AppContext.repository!!.loginWechat("owner").await().getOrThrow())
    }

    private fun download(url: String): ByteArray {
        // Trusts the certificate bundled as the asset server.crt, so URLs on the test host can be
        // fetched. execute() blocks, and body()!! throws if the response has no body.
        val ssl = SslUtils.getSslSocketFactory(arrayOf(AppContext._context.assets.open("server.crt")), null, null)
        val client = OkHttpClient.Builder().sslSocketFactory(ssl.sSLSocketFactory, ssl.trustManager).build()
        return client.newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()
    }

    @Test
    fun filesUploadedByPathAndByBytesComeBackFromTheirUrls() {
        val tokens = AppContext.uiRepo.getQiniuTokens(1, 2).await().getOrThrow()
        // Each byte is its index times 7, cut to a byte: index 40 gives 280, stored as 24. The
        // file therefore has content that varies, not zeros.
        val file = File(AppContext._context.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }
        val byPath = upload(file.absolutePath, null, tokens.ids[0], tokens.token!!).await().getOrThrow()
        val bytes = "标签备份".toByteArray()
        val byBytes = upload("tags.json", bytes, tokens.ids[1], tokens.token!!).await().getOrThrow()
        // The result's url field is expected to hold the extension taken from the path ("jpg"),
        // not an address. The address comes from getQiniuUrls below.
        assertEquals(tokens.ids[0] to "jpg", byPath.id to byPath.url)
        val urls = AppContext.uiRepo.getQiniuUrls(QiniuUrlRequest(listOf(byPath.id, byBytes.id))).await().getOrThrow().urls
        assertArrayEquals(file.readBytes(), download(urls.getValue(byPath.id)))
        assertArrayEquals(bytes, download(urls.getValue(byBytes.id)))
    }

    @Test
    fun aBadTokenFailsWithTheUploadHostsError() {
        // The token splits at ':' into access key, signature and policy. Destructuring needs at
        // least three parts and throws if there are fewer.
        val (accessKey, _, policy) = AppContext.uiRepo.getQiniuTokens(1, 1).await().getOrThrow().token!!.split(":")
        val forged = "$accessKey:not-the-sign:$policy"
        // The id is null here. The !! fails the test if the forged upload succeeds.
        val error = upload("a.txt", "a".toByteArray(), null, forged).await().exceptionOrNull()!!
        assertEquals("bad token", error.message)
    }

    @Test
    fun backupTagsUploadsTheListAndGivesItsId() {
        val tags = listOf(MSTagItem("t1", "新品"), MSTagItem("t2", "特价"))
        val result = AppContext.repository!!.backupTags("wx1", "20261216", tags).subscribeOn(Schedulers.io()).await().getOrThrow()
        assertEquals(0, result.errno)
        // single() also checks that the backup gave exactly one id.
        val id = result.data.ids.single()
        val url = AppContext.uiRepo.getQiniuUrls(QiniuUrlRequest(listOf(id))).await().getOrThrow().urls.getValue(id)
        assertEquals(true, String(download(url)).contains("\"tag_name\":\"特价\""))
    }
}
