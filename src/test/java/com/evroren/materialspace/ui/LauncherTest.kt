/*
 * Covers the main launcher across signing in and signing out, with each test starting signed out
 * from the @Before logout. The first test passes a WeChat auth answer to WXEntryActivity. It then
 * waits until the feed, the contacts list and the Me tab's price line have all loaded before it
 * checks each tab, and signing out again must empty the feed. The second test stores a user with
 * an unusable token, lets autoLogin reject it, and checks that checkLogin then sends the user to
 * the login screen.
 */
package com.evroren.materialspace.ui

import android.view.View
import android.widget.TextView
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.wechatAnswers
import com.evroren.materialspace.manager.TokenManager
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.tg.wxapi.WXEntryActivity
import com.evroren.materialspace.ui.activity.LoginActivity
import com.evroren.materialspace.ui.activity.MainActivity
import com.evroren.materialspace.ui.fragment.ContactsFragment
import com.evroren.materialspace.ui.fragment.MomentListFragment
import com.evroren.materialspace.ui.fragment.MyFragment
import com.evroren.materialspace.utils.LoginHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start, and signing in through WeChat's answer and out again. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Before
    fun signedOut() {
        UserInfoManager.logout()
    }

    /** The rows of the feed tab's list that shows. */
    private fun feedRows(launcher: MainActivity) = launcher.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<MomentListFragment>().firstOrNull { it.isVisible }?.adapter?.dataList?.size ?: 0

    /**
     * Looks the view up inside the single MyFragment. single() throws if there is no MyFragment or
     * more than one, and requireView throws if the fragment has no view yet.
     */
    private fun <T : View> MainActivity.me(id: Int): T = supportFragmentManager.fragments.filterIsInstance<MyFragment>().single().requireView().findViewById(id)

    @Test
    fun signingInLoadsEveryTabAndSigningOutEmptiesTheFeed() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fixes both the count and the order of the four tab labels.
        assertEquals(listOf("素材", "人脉", "工具", "我的"), (0 until launcher.tabs.tabCount).map { launcher.tabs.getTabAt(it)!!.text })
        // Index 3 is the fourth tab above, and the check after sign-in expects the pager to still
        // be on it.
        launcher.viewPager.currentItem = 3
        assertEquals("您尚未登录", launcher.me<TextView>(R.id.tv_username).text)
        assertEquals(0, feedRows(launcher))

        // The auth answer reaches the app only through the entry activity, as it would from
        // WeChat. Its code "owner" is the login that the later checks expect to come back as user
        // u1 with that name.
        Robolectric.buildActivity(WXEntryActivity::class.java, wechatAnswers(SendAuth.Resp().apply { errCode = 0; code = "owner"; state = "materialspace_login" }, WXEntryActivity::class.java)).setup()
        // A lambda, so each poll looks the fragment up again instead of holding one instance.
        val contacts = { launcher.supportFragmentManager.fragments.filterIsInstance<ContactsFragment>().single() }
        // The three loads finish independently. Checking any one of them right after the answer
        // could run before its data arrives.
        idleUntil { feedRows(launcher) > 0 && contacts().special.dataList.isNotEmpty() && launcher.me<TextView>(R.id.tv_price_desc).text.isNotEmpty() }
        assertEquals("u1", UserInfoManager.userInfo?.user_id)
        assertEquals(3 to "店主", launcher.viewPager.currentItem to launcher.me<TextView>(R.id.tv_username).text)
        // Exactly 20 rows, which is the first page the server returns for this user.
        assertEquals(20, feedRows(launcher))
        assertEquals(View.VISIBLE, launcher.findViewById<View>(R.id.banner).visibility)
        assertEquals(true, contacts().followAdapter.dataList.isNotEmpty())
        // the price was refused while signed out, and the refusal was not kept
        assertEquals("开通VIP，低至￥19.90", launcher.me<TextView>(R.id.tv_price_desc).text)

        // Logout is called from outside any screen. The live launcher must notice it and clear the
        // feed by itself, and idleUntil waits for that.
        UserInfoManager.logout()
        idleUntil { feedRows(launcher) == 0 }
        assertEquals(0 to "您尚未登录", feedRows(launcher) to launcher.me<TextView>(R.id.tv_username).text)
    }

    @Test
    fun anUnknownTokenSendsCheckLoginToTheLoginScreen() {
        val app = AppContext._context
        // Reuses the stored user if there is one, and otherwise stores a bare user with id u1, so
        // autoLogin has a user to check.
        UserInfoManager.saveUserInfo(UserInfoManager.userInfo ?: com.evroren.materialspace.bean.UserInfoBean().apply { user_id = "u1" })
        TokenManager.token = "not-a-token"
        // saveToken persists the bad token, so autoLogin reads it rather than a token left over
        // from another test.
        TokenManager.saveToken()
        UserInfoManager.autoLogin()
        // autoLogin finishes asynchronously. isLoggedIn turning false shows that the token was
        // refused and the session was cleared.
        idleUntil { !UserInfoManager.isLoggedIn() }
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(LoginHelper.checkLogin(launcher))
        // checkLogin both returns false and starts LoginActivity, and the shadow records that
        // start as the next started activity.
        assertEquals(LoginActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertEquals(app, launcher.application)
    }
}
