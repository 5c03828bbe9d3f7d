/*
 * Tests the launcher's Me tab, signed in as "owner" or signed out, depending on the argument to
 * launcher(). tap() clicks a view and then runs the main looper, so the work the click posts is
 * done before the checks. shownDialog() waits for a showing dialog and resets ShadowDialog, so a
 * later call cannot return the same dialog again. The tests cover server-supplied lines, the
 * update check against the installed version code, settings gated on sign-in, signing out from
 * settings, and an unread-messages prompt.
 */
package com.evroren.materialspace.ui

import android.app.Dialog
import android.widget.TextView
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.texts
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.LoginActivity
import com.evroren.materialspace.ui.activity.MainActivity
import com.evroren.materialspace.ui.activity.SettingsActivity
import com.evroren.materialspace.ui.fragment.MyFragment
import com.meiqia.core.MQManager
import com.meiqia.core.bean.MQMessage
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Me tab: its server lines, the version check, a gated row, signing out and unread customer-service messages. */
@RunWith(RobolectricTestRunner::class)
class MeTest {
    private fun launcher(signedIn: Boolean): MainActivity {
        // The sign-in state is set before the activity is built, so the screen starts in that
        // state.
        if (signedIn) UserInfoManager.saveUserInfo(AppContext.repository!!.loginWechat("owner").await().getOrThrow())
        else UserInfoManager.logout()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.me() = supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()

    private fun MainActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }


    private fun shownDialog(): Dialog {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Resetting after the read matters in the version test: without it, the first dialog would
        // still count as latest and satisfy the second wait at once.
        return ShadowDialog.getLatestDialog().also { ShadowDialog.reset() }
    }

    @Test
    fun thePriceAndInviteLinesComeFromTheServer() {
        val me = launcher(true).me()
        idleUntil { me.tvPriceDesc.text.isNotEmpty() && me.tvHomeInviteDesc.text.isNotEmpty() }
        assertEquals("开通VIP，低至￥19.90", me.tvPriceDesc.text.toString())
        assertEquals("邀3人送7天", me.tvHomeInviteDesc.text.toString())
    }

    @Test
    fun theVersionCheckOffersTheNewerVersionOrSaysItIsTheLatest() {
        val launcher = launcher(false)
        launcher.tap(R.id.view_menu_update)
        assertEquals(true, "发现新版本 9.9.0" in texts(shownDialog().window!!.decorView))
        // With the installed version code raised to 99, the same check reports the latest version
        // instead of offering 9.9.0.
        shadowOf(launcher.packageManager).getInternalMutablePackageInfo(launcher.packageName).versionCode = 99
        launcher.tap(R.id.view_menu_update)
        assertEquals(true, "已经是最新版本" in texts(shownDialog().window!!.decorView))
    }

    @Test
    fun settingsAskSignedOutUsersToSignInAndSigningOutClearsTheHeader() {
        val out = launcher(false)
        out.tap(R.id.view_menu_setting)
        // Signed out, the settings row starts LoginActivity instead of the settings screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(out).nextStartedActivity.component!!.className)

        val launcher = launcher(true)
        launcher.tap(R.id.view_menu_setting)
        val settings = shadowOf(launcher).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        // The settings screen is built from the exact intent the launcher started.
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, settings).setup().get()
        // The sign-out row is found by its text among the root's children. Each child is cast to
        // TextView, so any child of another type would throw.
        val root = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) as TextView }.single { it.text == "退出登录" }.performClick()
        // The launcher built earlier must update its own header once signing out happens on the
        // settings screen.
        idleUntil { launcher.findViewById<TextView>(R.id.tv_username).text == "您尚未登录" }
        assertEquals("您尚未登录", launcher.findViewById<TextView>(R.id.tv_username).text)
    }

    @Test
    fun anUnreadMessageOffersTheChat() {
        val launcher = launcher(true)
        // One unread message is planted for user u1 in the chat SDK's manager before the Me tab is
        // selected. Selecting the tab is what brings up the dialog.
        MQManager.getInstance(launcher).unreadMessages["u1"] = listOf(MQMessage())
        launcher.tabs.getTabAt(3)!!.select()
        val dialog = shownDialog() as androidx.appcompat.app.AlertDialog
        // The positive button starts the conversation screen once the main looper runs.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MQConversationActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }
}
