/*
 * Covers the first tab's material feed and the search screens with the owner signed in before each
 * test, all through Robolectric-built activities against the test server. The feed is the visible
 * MomentListFragment found among the child fragments of MainActivity's fragments, and its counts
 * are compared with what the repository reports for the same data. Paging, searching in place, a
 * banner click, image search from a downloaded file and the persisted search history are driven
 * through real views. idleUntil runs the main queue while asynchronous loads finish.
 */
package com.evroren.materialspace.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.MainActivity
import com.evroren.materialspace.ui.activity.MultiImageViewActivity
import com.evroren.materialspace.ui.activity.SearchMaterialActivity
import com.evroren.materialspace.ui.fragment.MomentListFragment
import com.evroren.materialspace.uiutils.UIUtils
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The material feed (first tab), its search and header, image search, and the search screen's history. */
@RunWith(RobolectricTestRunner::class)
class FeedTest {

    @Before
    fun signedIn() {
        UserInfoManager.saveUserInfo(AppContext.repository!!.loginWechat("owner").await().getOrThrow())
    }

    /**
     * Searches one level down, in each fragment's child fragments, and takes the first
     * MomentListFragment that is visible.
     */
    private fun feed(launcher: MainActivity): RecyclerView =
        launcher.findViewById<View>(R.id.fl_frame).let { frame ->
            launcher.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<MomentListFragment>().first { it.isVisible }.recyclerView
        }

    /**
     * Reads tv_text of each attached child and skips rows that have none, so only rows laid out
     * and carrying that view are counted.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_text)?.text?.toString() }

    @Test
    fun theFeedLoadsPageByPageAndSearchesInPlace() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var list = feed(launcher)
        idleUntil { list.adapter!!.itemCount >= 20 }
        // The first page holds exactly 20 items.
        assertEquals(20, list.adapter!!.itemCount)
        // Scrolling to the last loaded item makes the feed load its next page.
        list.scrollToPosition(19)
        idleUntil { list.adapter!!.itemCount > 20 }
        // every shared material and the "no more" row
        val shared = AppContext.repository!!.getMomentList(0, 100, true).await().getOrThrow().list.size
        // Loading continues page by page; the query size of 100 asks the server for the whole list
        // in one page so its size can be compared.
        idleUntil { list.adapter!!.itemCount == shared + 1 }
        assertEquals(shared + 1, list.adapter!!.itemCount)

        launcher.findViewById<EditText>(R.id.et_search).setText("连衣裙")
        launcher.findViewById<Button>(R.id.btn_search).performClick()
        // The search narrows the same list in place: six adapter items, of which the five matches
        // carry tv_text.
        idleUntil { list.adapter!!.itemCount == 6 }
        list.measure(0, 0); list.layout(0, 0, 720, 4000)
        assertEquals(listOf("连衣裙 5", "连衣裙 10", "连衣裙 15", "连衣裙 20", "连衣裙 25"), texts(list))

        // A blank word returns to the unfiltered feed, whose first page again holds 20 items and
        // starts with the first shared material.
        launcher.findViewById<EditText>(R.id.et_search).setText(" ")
        launcher.findViewById<Button>(R.id.btn_search).performClick()
        idleUntil { list.adapter!!.itemCount == 20 }
        list.measure(0, 0); list.layout(0, 0, 720, 4000)
        assertEquals("分享 1", texts(list).first())
    }

    @Test
    fun aBannerPictureOpensTheViewerWithItsUrl() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val banner = launcher.findViewById<BGABanner>(R.id.banner)
        // The wait for the banner to become visible comes before clicking its first picture.
        idleUntil { banner.visibility == View.VISIBLE }
        banner.getItemImageView(0).performClick()
        val viewer = shadowOf(launcher).nextStartedActivity
        assertEquals(MultiImageViewActivity::class.java.name, viewer.component!!.className)
        // The viewer gets the picture addresses as the string-list extra urls.
        assertEquals(arrayListOf("https://example.com/a.png"), viewer.getStringArrayListExtra("urls"))
    }

    @Test
    fun imageSearchFindsTheMaterialOfAPictureDownloadedFromIt() {
        val repository = AppContext.repository!!
        // The first material with pictures is taken and its first picture downloaded into the
        // cache, so the image search gets a file the server knows.
        val material = repository.getGalleryList("u1", 0, 100, null, true).await().getOrThrow().list.first { !it.pics.isNullOrEmpty() }
        val picture = repository.download(material.pics!!.first().url!!, File(AppContext._context.cacheDir, "picked.png")).await().getOrThrow()
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The true argument opens the image-search form; the screen it starts is rebuilt from the
        // recorded intent.
        UIUtils.openMomentSearch(launcher, true)
        val screen = Robolectric.buildActivity(BackFragmentActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        // The search screen asks for a picture with ACTION_GET_CONTENT, and the downloaded file's
        // Uri is returned as if it had been picked.
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // found is a lambda, so each call reads the result list anew while idleUntil polls.
        val found = { screen.fragment!!.childFragmentManager.fragments.filterIsInstance<MomentListFragment>().single().adapter.dataList.map { it.material_id } }
        idleUntil { found().isNotEmpty() }
        assertEquals(listOf(material.material_id), found())
    }

    @Test
    fun theHistoryKeepsTenWordsNewestFirstAndATagSearchesItsWord() {
        val screen = Robolectric.buildActivity(SearchMaterialActivity::class.java).setup().get()
        val field = screen.findViewById<EditText>(R.id.et_search)
        // Eleven searches overflow a ten-word history, so the oldest word is dropped; searching an
        // existing word again moves it to the front instead of adding a copy. The expected tags
        // are therefore 词5, then 词11 down to 词6, then 词4 to 词2, with 词1 gone.
        for (i in 1..11) {
            field.setText("词$i")
            screen.findViewById<Button>(R.id.btn_search).performClick()
        }
        field.setText("词5")
        screen.findViewById<Button>(R.id.btn_search).performClick()
        val tags = screen.findViewById<TagFlowLayout>(R.id.id_history_flowlayout)
        val words = (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), words)
        // the history survives the screen
        val again = Robolectric.buildActivity(SearchMaterialActivity::class.java).setup().get()
        val kept = again.findViewById<TagFlowLayout>(R.id.id_history_flowlayout)
        // A fresh activity shows the same ten tags, so the history is kept beyond the first
        // screen.
        assertEquals(10, kept.childCount)
        // Drains the activities started so far, so the next read returns only the one the tag
        // click starts.
        generateSequence { shadowOf(again).nextStartedActivity }.count()
        // Tag 3 holds 词9 in the order above; tapping it opens a BackFragmentActivity with that
        // word as search_word.
        kept.getChildAt(3).performClick()
        val search: Intent = shadowOf(again).nextStartedActivity
        assertEquals(BackFragmentActivity::class.java.name, search.component!!.className)
        assertEquals("词9", search.getStringExtra("search_word"))
    }
}
