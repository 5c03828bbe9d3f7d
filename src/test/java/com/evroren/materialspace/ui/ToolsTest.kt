/*
 * Tests the tools tab's grid and the image editor that the poster screen opens. The grid test taps
 * items by label. An ungated item starts its screen directly, while the recording-gated one asks
 * first, starts nothing when refused, and starts once the permission is granted. The editor test
 * follows PosterActivity to QMImageEditorActivity on the test server's /editor page, then calls
 * the bridge methods directly. queryFont answers by loading a javascript: URL, and saveImage
 * writes pages into the poster's folder, which the poster screen then reports. Native graphics
 * mode lets Bitmap compression produce real PNG bytes.
 */
package com.evroren.materialspace.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import android.widget.GridView
import com.evroren.framework.ui.activity.QMImageEditorActivity
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.TestServer
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.ui.activity.MainActivity
import com.evroren.materialspace.ui.fragment.ToolHomeFragment
import com.evroren.weassist.ui.activity.operations.PosterActivity
import com.evroren.weassist.ui.activity.operations.TaoquanDescActivity
import com.evroren.weassist.ui.activity.operations.VoiceForwardDescActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.ByteArrayOutputStream

/** The tools tab's grid and the image editor's page bridge. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolsTest {

    @Test
    fun theGridOpensAnOperationScreenAndTheGatedOnesOnlyOnceGranted() {
        // storage, which the launcher asks for at its start, is granted; recording is not
        shadowOf(AppContext._context as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() requires exactly one ToolHomeFragment among the launcher's fragments.
        val grid: GridView = launcher.supportFragmentManager.fragments.filterIsInstance<ToolHomeFragment>().single().gridView
        fun tap(label: String) {
            // Items are matched by the adapter's getItem against the label. single() fails if a
            // label is missing or appears twice.
            val position = (0 until grid.adapter.count).single { grid.adapter.getItem(it) == label }
            // No item view is passed, so the grid's click handling must work from the position
            // alone.
            grid.performItemClick(null, position, position.toLong())
            shadowOf(Looper.getMainLooper()).idle()
        }
        tap("淘券搜索")
        assertEquals(TaoquanDescActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)

        tap("语音转发")
        // Robolectric records the permission request without answering it, so the test answers by
        // hand, denying each requested permission.
        val asked = shadowOf(launcher).lastRequestedPermission
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // generateSequence drains every recorded activity start until null, so a start of the
        // voice screen anywhere in the queue fails the check.
        assertEquals(false, generateSequence { shadowOf(launcher).nextStartedActivity }.any { it.component?.className == VoiceForwardDescActivity::class.java.name })
        assertEquals("请允许所需权限", ShadowToast.getTextOfLatestToast())

        // Once recording is granted, the same tap starts the screen with no request to answer.
        shadowOf(launcher.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        tap("语音转发")
        assertEquals(VoiceForwardDescActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    @Test
    fun theEditorSavesThePagesPicturesForThePosterAndAnswersItsFontQuery() {
        shadowOf(AppContext._context as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        UserInfoManager.saveUserInfo(AppContext.repository!!.loginWechat("owner").await().getOrThrow())
        // The trailing separator is kept in the path handed to the poster screen, and the saved
        // files are listed from this folder later.
        val folder = File(CachePaths.getStorageRoot(), "posters").path + "/"
        val poster = Robolectric.buildActivity(PosterActivity::class.java,
            android.content.Intent(AppContext._context, PosterActivity::class.java).putExtra("path", folder)).setup().get()
        // The poster screen starts the editor by itself after it is set up, so the test waits for
        // that start before taking the intent.
        idleUntil { shadowOf(poster).peekNextStartedActivity() != null }
        val opened = shadowOf(poster).nextStartedActivity
        assertEquals(TestServer.baseUrl + "/editor", opened.getStringExtra("url"))
        val editor = Robolectric.buildActivity(QMImageEditorActivity::class.java, opened).setup().get()

        // The file's bytes are not checked here; the answer is only expected to carry the font's
        // name, taken from this file in the fonts folder.
        File(CachePaths.getStorageRoot(), "fonts").apply { mkdirs() }.resolve("楷体.ttf").writeBytes(ByteArray(4))
        editor.queryFont("{}")
        shadowOf(Looper.getMainLooper()).idle()
        // The result comes back as a javascript: URL that calls onFontQueryResult and must mention
        // the font.
        assertEquals(true, shadowOf(editor.mWebView).lastLoadedUrl.let { it.startsWith("javascript:onFontQueryResult(") && "楷体" in it })

        // a link on the editor's own host loads here, beside the page bridge; another site's page opens outside the app
        val links = shadowOf(editor.mWebView).webViewClient
        // A page on another host is handed to an outside activity with the URL as its data, while
        // the editor's own host loads inside the WebView.
        links.shouldOverrideUrlLoading(editor.mWebView, "https://example.com/page")
        assertEquals("https://example.com/page", shadowOf(editor).nextStartedActivity.dataString)
        links.shouldOverrideUrlLoading(editor.mWebView, TestServer.baseUrl + "/editor/fonts")
        assertEquals(TestServer.baseUrl + "/editor/fonts", shadowOf(editor.mWebView).lastLoadedUrl)

        // A 4x4 bitmap compressed to PNG and wrapped as a base64 data URL gives saveImage a valid
        // image to decode.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val page = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
        // Both saves of a two-page set must return true. After the looper runs, the folder holds
        // two .jpg files and the poster reports 2 saved.
        assertEquals(true, editor.saveImage(page, 0, 2) && editor.saveImage(page, 1, 2))
        shadowOf(Looper.getMainLooper()).idle()
        val saved = File(folder).listFiles()!!.filter { it.name.endsWith(".jpg") }
        assertEquals(2, saved.size)
        assertEquals(true, poster.tvState.text.startsWith("已保存 2 张图片"))
        // A payload that is not a valid image makes saveImage return false and show the
        // save-failed toast.
        assertEquals(false, editor.saveImage("data:image/png;base64,AAAA", 0, 1))
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
    }
}
