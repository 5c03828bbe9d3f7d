/*
 * Tests the gallery, its catalogs, publishing and the watermark settings against the test server,
 * signing the owner in before each test. Most tests open GalleryListWrapperFragment in a
 * BackFragmentActivity through gallery(), which waits for a first page of 20 rows and lays the
 * list out so holders can be read. Actions go through clicks, menu items and confirmation dialogs.
 * Each outcome is checked in the views and again through the repository with the reload flag set.
 * One test registers a small ContentProvider in place of the media store to check that its cursors
 * get closed.
 */
package com.evroren.materialspace.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.content.Intent
import android.provider.MediaStore
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.materialspace.adapter.MomentGalleryAdapter
import com.evroren.materialspace.adapter.MomentShareAdapter
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.CatalogEditActivity
import com.evroren.materialspace.ui.activity.ShareChooseFromCatalogActivity
import com.evroren.materialspace.ui.activity.WaterMarkerSettingActivity
import com.evroren.materialspace.ui.fragment.GalleryListWrapperFragment
import com.evroren.materialspace.ui.fragment.GalleryListFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** My gallery, its catalogs, publishing, a material's actions and the watermark. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private val repository get() = AppContext.repository!!

    @Before
    fun signedIn() {
        UserInfoManager.saveUserInfo(repository.loginWechat("owner").await().getOrThrow())
    }

    /**
     * Int values go in as Int extras and every other value as its string, so the screen can read
     * them with getIntExtra or getStringExtra.
     */
    private fun gallery(vararg extras: Pair<String, Any>): Pair<BackFragmentActivity, RecyclerView> {
        val intent = Intent(AppContext._context, BackFragmentActivity::class.java).putExtra("fragmentClassName", GalleryListWrapperFragment::class.java.name)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        val screen = Robolectric.buildActivity(BackFragmentActivity::class.java, intent).setup().get()
        // gallery is the wrapper's inner list fragment; the !! fails the test if setup did not
        // create it.
        val list = (screen.fragment as GalleryListWrapperFragment).gallery!!.recyclerView
        // At least 20 rows are awaited, and the list is then laid out in a tall box so those rows
        // get view holders.
        idleUntil { (list.adapter?.itemCount ?: 0) >= 20 }
        list.measure(0, 0); list.layout(0, 0, 720, 20000)
        return screen to list
    }

    /**
     * Material ids of the first 100 gallery items, reloaded from the server on each call.
     */
    private fun ids() = repository.getGalleryList("u1", 0, 100, null, true).await().getOrThrow().list.map { it.material_id }

    @Test
    fun normalRowsOfferActionsAndDeleteRemovesTheRowAndTheRecord() {
        val (_, list) = gallery()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // In the plain gallery the delete button is shown and the checkbox hidden; the picker test
        // below relies on the checkbox.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.btn_delete).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.cb_gallery_item).visibility)
        val count = list.adapter!!.itemCount
        val first = ids().first()
        // Delete asks for confirmation, and the next line presses the dialog's positive button.
        row.findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The row count drops by one, and the former first id is gone from the server's list.
        idleUntil { list.adapter!!.itemCount == count - 1 }
        assertEquals(false, first in ids())
    }

    @Test
    fun downloadLeavesThePicturesInTheGallery() {
        val (_, list) = gallery()
        // the first material with pictures (the seed gives every third one)
        val adapterRow = (0 until 20).first { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.view.ViewGroup>(R.id.view_pics).childCount > 0 }
        list.findViewHolderForAdapterPosition(adapterRow)!!.itemView.findViewById<View>(R.id.btn_download).performClick()
        // Counts the rows the content resolver returns for external images; use closes each cursor
        // it opens.
        val images = { AppContext._context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count } }
        idleUntil { images() > 0 }
        assertEquals(true, images() > 0)
    }

    /** The media store as a provider that knows one picture; it keeps the cursors it hands out. */
    class Media : ContentProvider() {
        /**
         * Every cursor query hands out is kept, so the test can check afterwards that each was
         * closed.
         */
        val cursors = mutableListOf<Cursor>()
        override fun onCreate() = true
        /**
         * Only the single selection argument /sdcard/known.jpg yields a row, with id 7; any other
         * path gets an empty cursor, and single() throws if the arguments are not exactly one.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns._ID)).apply { if (args?.single() == "/sdcard/known.jpg") addRow(arrayOf(7)) }.also { cursors += it }
        /**
         * Insert answers the given Uri with 8 appended, so a result ending in 8 shows that the
         * file went through insert.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "8")
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun findingAPicturesMediaUriClosesItsLookup() {
        // Registering Media under the media store authority routes MediaStore Uris to it.
        val media = Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val context = AppContext._context
        val added = File(context.cacheDir, "new.jpg").apply { writeBytes(ByteArray(1)) }
        // The known path is found by query and ends in 7; the new file is not found there, and its
        // Uri ends in 8 from insert.
        assertEquals("content://media/external/images/media/7", MomentGalleryAdapter.findOrInsertImageUri(context, File("/sdcard/known.jpg")).toString())
        assertEquals("content://media/external/images/media/8", MomentShareAdapter.findImageUri(context, added).toString())
        // Exactly two cursors, one per lookup, and both closed.
        assertEquals(listOf(true, true), media.cursors.map { it.isClosed })
    }

    @Test
    fun thePickerCountsTheTickedMaterialsAndReturnsThem() {
        // These extras open the gallery as the picker for u1, with the checkboxes shown.
        val (screen, list) = gallery("type" to 2, "bat_select_type" to 1, "user_id" to "u1")
        // The list is laid out again before each tick so the holder at position i is bound.
        val tick = { i: Int -> list.layout(0, 0, 720, 20000); list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<CheckBox>(R.id.cb_gallery_item).performClick() }
        // The main queue is run before reading, so any update posted after the click has taken
        // effect.
        val subtitle = { shadowOf(Looper.getMainLooper()).idle(); screen.supportActionBar!!.subtitle }
        // Ticking rows 0 and 1 gives two chosen; ticking row 1 again unticks it and leaves one.
        for (i in 0..1) tick(i)
        assertEquals("已选2个", subtitle())
        tick(1)
        assertEquals("已选1个", subtitle())
        (screen.fragment as GalleryListWrapperFragment).onOptionsItemSelected(RoboMenuItem(1))
        @Suppress("UNCHECKED_CAST")
        val chosen = shadowOf(screen).resultIntent.getSerializableExtra("selected") as List<MomentItem>
        assertEquals(Activity.RESULT_OK to 1, shadowOf(screen).resultCode to chosen.size)
    }

    @Test
    fun aCatalogTileShowsItsNameATapListsItsMaterialsAndALongPressEditsIt() {
        val (screen, _) = gallery()
        val wrapper = screen.fragment as GalleryListWrapperFragment
        val catalogs = repository.getCatalogList("u1", 0, 100, true).await().getOrThrow().list
        // The wait lasts until the title strip holds one entry per catalog on the server.
        idleUntil { wrapper.titles.dataList.size == catalogs.size }
        val grid = wrapper.grid.apply { measure(0, 0); layout(0, 0, 720, 2000) }
        val tile = { i: Int -> grid.findViewHolderForAdapterPosition(i)!!.itemView }
        // Position 0 is the tile with btn_new, so catalog names are read from tiles 1 up to the
        // catalog count.
        assertEquals(catalogs.map { it.cate_name }, (1..catalogs.size).map { tile(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals(View.VISIBLE, tile(0).findViewById<View>(R.id.btn_new).visibility)
        // a finger on the middle of the first tile
        val x = tile(1).left + tile(1).width / 2f
        val y = tile(1).top + tile(1).height / 2f
        // A down and an up 50 ms apart go through the grid's own touch handling, as a real tap
        // would; tile 1 is the first catalog.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        val inCatalog = repository.getCatalogDetailList(catalogs[0].cate_id, "u1", 0, 100, true).await().getOrThrow().list.map { it.material_id }
        // shown gives null until the inner gallery has a view, so the wait cannot read an adapter
        // too early.
        val shown = { wrapper.gallery?.view?.let { wrapper.gallery!!.adapter.dataList.map { it.material_id } } }
        // The inner gallery must show exactly the catalog's materials, in the server's order.
        idleUntil { shown() == inCatalog }
        assertEquals(inCatalog, shown())
        // A long press starts CatalogEditActivity for a result, carrying the first catalog's
        // cate_id.
        tile(1).performLongClick()
        val edit = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(CatalogEditActivity::class.java.name to catalogs[0].cate_id, edit.component!!.className to edit.getStringExtra("cate_id"))
    }

    @Test
    fun aCatalogIsCreatedFilledRenamedAndDeleted() {
        // Built with no extras, the edit screen saves a new catalog; the menu item gets the save
        // title as well as id 0, and finishing marks the save as done.
        val create = Robolectric.buildActivity(CatalogEditActivity::class.java).setup().get()
        create.findViewById<EditText>(R.id.et_catalog_name).setText("春装")
        create.onOptionsItemSelected(RoboMenuItem(0).apply { title = "保存" })
        idleUntil { create.isFinishing }
        // The new catalog is found by its name, since the server assigns its id.
        val made = repository.getCatalogList("u1", 0, 100, true).await().getOrThrow().list.first { it.cate_name == "春装" }

        val edit = Robolectric.buildActivity(CatalogEditActivity::class.java, Intent(AppContext._context, CatalogEditActivity::class.java)
            .putExtra("cate_id", made.cate_id).putExtra("catalog_item", made)).setup().get()
        // Three gallery materials are handed back as the picker's result, as if chosen there.
        val picked = ArrayList(repository.getGalleryList("u1", 0, 3, null, true).await().getOrThrow().list)
        edit.findViewById<View>(R.id.btn_bat_add).performClick()
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("selected", picked))
        edit.findViewById<EditText>(R.id.et_catalog_name).setText("夏装")
        edit.onOptionsItemSelected(RoboMenuItem(0).apply { title = "保存" })
        idleUntil { edit.isFinishing }
        val saved = repository.getCatalogDetailInfo(made.cate_id, "u1", true).await().getOrThrow()
        // The rename and the three added materials both reach the server with one save.
        assertEquals("夏装" to 3, saved.cate_name to saved.count)

        val remove = Robolectric.buildActivity(CatalogEditActivity::class.java, Intent(AppContext._context, CatalogEditActivity::class.java)
            .putExtra("cate_id", made.cate_id).putExtra("catalog_item", saved)).setup().get()
        // ButterKnife's click debouncer lets the next click through once the main thread has run
        shadowOf(android.os.Looper.getMainLooper()).idle()
        remove.findViewById<View>(R.id.btn_bat_delete).performClick()
        // One of the three is returned from the picker for removal, so the count falls to 2.
        shadowOf(remove).receiveResult(shadowOf(remove).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("selected", ArrayList(picked.take(1))))
        remove.onOptionsItemSelected(RoboMenuItem(0).apply { title = "保存" })
        idleUntil { remove.isFinishing }
        assertEquals(2, repository.getCatalogDetailInfo(made.cate_id, "u1", true).await().getOrThrow().count)
        // A fresh screen deletes the catalog after a confirmation; this dialog is the platform
        // AlertDialog, not the AppCompat one used for row deletion.
        val delete = Robolectric.buildActivity(CatalogEditActivity::class.java, Intent(AppContext._context, CatalogEditActivity::class.java)
            .putExtra("cate_id", made.cate_id).putExtra("catalog_item", saved)).setup().get()
        delete.findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { delete.isFinishing }
        assertEquals(false, repository.getCatalogList("u1", 0, 100, true).await().getOrThrow().list.any { it.cate_id == made.cate_id })
    }

    @Test
    fun publishingLeavesARecordWaitingForReview() {
        val screen = Robolectric.buildActivity(ShareChooseFromCatalogActivity::class.java).setup().get()
        // The catalog pages must exist first, and the next wait needs a selected material before
        // finishing.
        idleUntil { (screen.mViewPager.adapter?.count ?: 0) > 0 }
        val before = repository.getMomentList(0, 100, true).await().getOrThrow().list.size
        idleUntil { screen.supportFragmentManager.fragments.filterIsInstance<GalleryListFragment>().firstOrNull()?.getSelectedMoment() != null }
        // Finishing asks for confirmation, and the positive button publishes.
        screen.onOptionsItemSelected(RoboMenuItem(0).apply { title = "完成" })
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // The server list grows, and its first record, the new one, must have state 1.
        idleUntil { repository.getMomentList(0, 100, true).await().getOrThrow().list.size > before }
        assertEquals(1, repository.getMomentList(0, 100, true).await().getOrThrow().list.first().state)
    }

    @Test
    fun theSavedWatermarkIsTheOneLoadedNextTime() {
        val screen = Robolectric.buildActivity(WaterMarkerSettingActivity::class.java).setup().get()
        // The saved watermark reaches et_text asynchronously, so the test waits for it before
        // typing over it.
        idleUntil { screen.findViewById<EditText>(R.id.et_text).text.isNotEmpty() }
        screen.findViewById<EditText>(R.id.et_text).setText("小美的好物")
        screen.findViewById<View>(R.id.rb_green).performClick()
        screen.findViewById<View>(R.id.tv_center).performClick()
        screen.onOptionsItemSelected(RoboMenuItem(0).apply { title = "保存" })
        idleUntil { screen.isFinishing }
        val again = Robolectric.buildActivity(WaterMarkerSettingActivity::class.java).setup().get()
        // A second screen showing the new text proves it was saved and loaded back.
        idleUntil { again.findViewById<EditText>(R.id.et_text).text.toString() == "小美的好物" }
        val saved = repository.getWaterMarker().await().getOrThrow()
        // The server keeps the typed text, the colour saved for rb_green and the position saved
        // for tv_center.
        assertEquals(listOf("小美的好物", "#22ad38", 5), listOf(saved.text, saved.color, saved.position))
        // The reopened screen must also check rb_green again.
        assertEquals(R.id.rb_green, again.findViewById<android.widget.RadioGroup>(R.id.rg_colors).checkedRadioButtonId)
    }
}
