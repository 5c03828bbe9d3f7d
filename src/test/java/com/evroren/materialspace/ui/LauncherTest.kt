package com.evroren.materialspace.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.manager.TokenManager
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.tg.wxapi.WXEntryActivity
import com.evroren.materialspace.ui.activity.LoginActivity
import com.evroren.materialspace.ui.activity.MainActivity
import com.evroren.materialspace.utils.LoginHelper
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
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

    /** WeChat's answer to the sign-in request, as the WeChat app hands it to the entry activity. */
    private fun wechatAnswers(code: String): Intent {
        val resp = SendAuth.Resp()
        resp.errCode = 0
        resp.code = code
        resp.state = "materialspace_login"
        val bundle = Bundle()
        resp.toBundle(bundle)
        // what WeChat adds to prove the intent is its own (the SDK's own checksum)
        val content = "weixin://sendresp?appid=" + AppContext._context.packageName
        return Intent(AppContext._context, WXEntryActivity::class.java).putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH)
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
    }

    @Test
    fun theLauncherShowsItsTabsAndSignInFillsTheMeTab() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("素材", "人脉", "工具", "我的"), (0 until launcher.tabs.tabCount).map { launcher.tabs.getTabAt(it)!!.text })
        val me = launcher.findViewById<android.view.View>(R.id.view_widget_profile)
        assertEquals("您尚未登录", me.findViewById<TextView>(R.id.tv_username).text)

        Robolectric.buildActivity(WXEntryActivity::class.java, wechatAnswers("owner")).setup()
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
