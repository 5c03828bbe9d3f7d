package com.evroren.materialspace.ui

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

/** The app's start, and signing in through WeChat's answer. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Before
    fun signedOut() {
        UserInfoManager.logout()
    }

    @Test
    fun theLauncherShowsItsTabsAndSignInFillsTheMeTab() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("素材", "人脉", "工具", "我的"), (0 until launcher.tabs.tabCount).map { launcher.tabs.getTabAt(it)!!.text })
        val me = launcher.findViewById<android.view.View>(R.id.view_widget_profile)
        assertEquals("您尚未登录", me.findViewById<TextView>(R.id.tv_username).text)

        Robolectric.buildActivity(WXEntryActivity::class.java, wechatAnswers(SendAuth.Resp().apply { errCode = 0; code = "owner"; state = "materialspace_login" }, WXEntryActivity::class.java)).setup()
        idleUntil { UserInfoManager.isLoggedIn() }
        assertEquals("u1", UserInfoManager.userInfo?.user_id)
        assertEquals("店主", me.findViewById<TextView>(R.id.tv_username).text)
    }

    @Test
    fun anUnknownTokenSendsCheckLoginToTheLoginScreen() {
        val app = AppContext._context
        UserInfoManager.saveUserInfo(UserInfoManager.userInfo ?: com.evroren.materialspace.bean.UserInfoBean().apply { user_id = "u1" })
        TokenManager.token = "not-a-token"
        TokenManager.saveToken()
        UserInfoManager.autoLogin()
        idleUntil { !UserInfoManager.isLoggedIn() }
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(LoginHelper.checkLogin(launcher))
        assertEquals(LoginActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertEquals(app, launcher.application)
    }
}
