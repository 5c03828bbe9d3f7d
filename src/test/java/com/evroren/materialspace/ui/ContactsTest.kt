/*
 * Drives the contacts screens through Robolectric against the test server, with the owner signed
 * in before each test. A screen is built either as MainActivity, whose ContactsFragment tab is
 * found among its fragments, or as a BackFragmentActivity that hosts the one fragment named in its
 * intent. Each test waits on the main queue with idleUntil for network data and forces a layout so
 * RecyclerView holders exist. It then clicks, hands activity results back by hand, and checks both
 * the views and the server's records through the repository.
 */
package com.evroren.materialspace.ui

import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.materialspace.adapter.RoundImageGVAdapter
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.texts
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.MainActivity
import com.evroren.materialspace.ui.activity.NewFriendVerifyActivity
import com.evroren.materialspace.ui.fragment.ContactsFragment
import com.evroren.materialspace.ui.fragment.MaterialListFragment
import com.evroren.materialspace.ui.fragment.NewFriendListFragment
import com.evroren.materialspace.ui.fragment.SpecialContactsEditFragment
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The contacts tab, new friends, the special-contacts editor and the invite log. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private val repository get() = AppContext.repository!!

    @Before
    fun signedIn() {
        UserInfoManager.saveUserInfo(repository.loginWechat("owner").await().getOrThrow())
    }

    /**
     * BackFragmentActivity takes the fragment to show from the fragmentClassName extra; setup runs
     * the activity through creation to resumed and visible.
     */
    private fun host(fragment: Class<*>) = Robolectric.buildActivity(BackFragmentActivity::class.java,
        Intent(AppContext._context, BackFragmentActivity::class.java).putExtra("fragmentClassName", fragment.name)).setup().get()

    /**
     * A RecyclerView binds no rows until it is measured and laid out, and until then
     * findViewHolderForAdapterPosition returns null; the tall box lets rows further down be bound
     * too.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply { measure(0, 0); layout(0, 0, 4000, 20000) }


    @Test
    fun theTabShowsSpecialContactsFixedEntriesFansAndFollows() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = launcher.supportFragmentManager.fragments.filterIsInstance<ContactsFragment>().single()
        // The strip, the two-entry follow list and the fans count load separately, so all three
        // are awaited before any view is read.
        idleUntil { tab.special.dataList.isNotEmpty() && tab.followAdapter.dataList.size == 2 && tab.followAdapter.fansCount != null }
        val strip = laidOut(tab.strip)
        // Each label is read from a bound holder's tv_nickname; the expected list puts the special
        // contact first and the fixed entries after it.
        val labels = (0 until strip.adapter!!.itemCount).map { strip.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_nickname).text.toString() }
        assertEquals(listOf("老朋友", "我的相册", "我的二维码", "小程序", "搜索素材", "以图搜图"), labels)
        val follows = laidOut(tab.follows)
        // Rows 0, 2 and 3 of the follow list are checked by their texts: the fans count, the
        // material total and a followed contact.
        assertEquals(true, "共1个粉丝" in texts(follows.findViewHolderForAdapterPosition(0)!!.itemView))
        assertEquals(true, "老朋友" in texts(follows.findViewHolderForAdapterPosition(3)!!.itemView))
        // A one-item page is enough because only total is used.
        val materials = repository.getGalleryList("u1", 0, 1, null, true).await().getOrThrow().total
        assertEquals(true, "共${materials}条素材" in texts(follows.findViewHolderForAdapterPosition(2)!!.itemView))
    }

    @Test
    fun acceptingARequestChangesItsRowAndTheServersRecord() {
        val screen = host(NewFriendListFragment::class.java)
        val list = (screen.fragment as NewFriendListFragment).recyclerView
        // Rows exist only once the new-friend list has loaded from the server.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_verify).performClick()
        // The verify screen is started for a result; Robolectric records the start instead of
        // launching it, so the test builds the screen from the same intent.
        val verify = shadowOf(screen).nextStartedActivityForResult
        assertEquals(NewFriendVerifyActivity::class.java.name, verify.intent.component!!.className)
        // The next line taps the first child inside the verify screen's content root, and the
        // screen finishing shows that it handled the tap.
        val verifying = Robolectric.buildActivity(NewFriendVerifyActivity::class.java, verify.intent).setup().get()
        (verifying.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).getChildAt(0).performClick()
        idleUntil { verifying.isFinishing }
        // Robolectric does not pass results between separately built activities, so RESULT_OK is
        // delivered to the list screen by hand.
        shadowOf(screen).receiveResult(verify.intent, android.app.Activity.RESULT_OK, null)
        // The wait covers both the server record (agree becomes 1) and the first row's tv_added
        // turning visible, because the list refresh can land after the server change.
        idleUntil { repository.getNewFriends(0, 10).await().getOrThrow().list.first().agree == 1 && list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.tv_added)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_added).visibility)
    }

    @Test
    fun theEditorsSaveChangesTheServersSpecialContactsAndTheStrip() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = launcher.supportFragmentManager.fragments.filterIsInstance<ContactsFragment>().single()
        // The next line taps the second child of the tab's first inner group, which starts the
        // special-contacts editor for a result.
        idleUntil { tab.special.dataList.isNotEmpty() }
        ((tab.requireView() as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        val opened = shadowOf(launcher).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(BackFragmentActivity::class.java, opened).setup().get()
        val editor = screen.fragment as SpecialContactsEditFragment
        // chosen fills once the editor has loaded the current special contacts.
        idleUntil { editor.chosen.isNotEmpty() }
        // A GridView creates its children only on layout, so the grid is measured and laid out
        // before child 0 is read.
        editor.grid.measure(0, 0); editor.grid.layout(0, 0, 720, 2000)
        editor.grid.getChildAt(0).findViewById<Button>(R.id.bt_del).performClick()
        assertEquals(0, editor.chosen.size)
        // Selecting menu item 1 saves; the screen then finishes, and the server's special contacts
        // are empty.
        editor.onOptionsItemSelected(RoboMenuItem(1))
        idleUntil { screen.isFinishing }
        assertEquals(0, repository.getSpecialContacts(0, 10, true).await().getOrThrow().list.size)
        // The editor's own result code is handed back to MainActivity, after which the strip is
        // expected to empty.
        shadowOf(launcher).receiveResult(opened, shadowOf(screen).resultCode, null)
        idleUntil { tab.special.dataList.isEmpty() }
        assertEquals(0, tab.special.dataList.size)
        // Puts u2 back as a special contact, since the server's data is shared by every test in
        // the JVM.
        repository.batchSpecialContacts(listOf("u2")).await().getOrThrow()
    }

    @Test
    fun theInviteLogShowsAFinishedRoundsDateAndText() {
        val screen = host(MaterialListFragment::class.java)
        val list = (screen.fragment as MaterialListFragment).recyclerView
        // The checks read row 1 and the in-progress round, so at least three rows are awaited.
        idleUntil { (list.adapter?.itemCount ?: 0) >= 3 }
        val done = texts(laidOut(list).findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals(true, "恭喜您邀请满3人，获得7天VIP" in done)
        // The date is checked only by its prefix, the year and month of the seeded round.
        assertEquals(true, done.any { it.startsWith("2025年12月") })

        // the round in progress ends with the invite entry; that cell, given an avatar, no longer opens the share screen
        val friends = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<GridView>(R.id.view_friends) }
            .single { (it.adapter as RoundImageGVAdapter).data!!.last() == "plus_image" }
        // The bound cells are found among the holders present; single() fails unless exactly one
        // round ends with the invite entry.
        val adapter = friends.adapter as RoundImageGVAdapter
        // Position 0 is bound into the view made for the last cell, the invite entry, so the
        // assertions check that reuse resets its click and scale type.
        val avatar = adapter.getView(0, adapter.getView(adapter.count - 1, null, friends), friends).findViewById<ImageView>(R.id.iv_image)
        avatar.performClick()
        // nextStartedActivity is null when the click started nothing.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(ImageView.ScaleType.FIT_CENTER, avatar.scaleType)
    }
}
