/*
 * Covers buying a membership and the WeChat payment round trip. BuyVIPActivity loads plans from
 * the server and recomputes the price as the count changes. On buy, it either shows a toast that
 * WeChat is missing or, once installWechat has put a signed com.tencent.mm into the package
 * manager, starts WeChat with a pay request built from a server order. WXPayEntryActivity receives
 * an answer built by payAnswer and shows its failure or success view. A separate test sends
 * WeChat's refresh broadcast and checks that the app replies with a register broadcast carrying
 * its app id.
 */
package com.evroren.materialspace.ui

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.BuyVIPActivity
import com.evroren.materialspace.wechatAnswers
import com.evroren.materialspace.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Buying a membership: the plans and the price for the count, WeChat's absence, an order handed to WeChat, WeChat's answer, and WeChat's refresh. */
@RunWith(RobolectricTestRunner::class)
class PayTest {

    /** WeChat's answer to a payment. */
    private fun payAnswer(errCode: Int) = wechatAnswers(PayResp().apply { this.errCode = errCode; prepayId = "wx1" }, WXPayEntryActivity::class.java)

    /** WeChat as the SDK knows it: com.tencent.mm signed with the certificate that the SDK itself checks for. */
    private fun installWechat() {
        // The certificate is read by reflection from the SDK's own private constant, so the fake
        // package carries the signature the SDK compares against without the test holding its own
        // copy.
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(AppContext._context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(certificate))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                // The fake package's metadata names a pay entry class under the SDK's build-info
                // key. Tests that skip installWechat get the missing-WeChat toast instead, as the
                // last test shows.
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "PayEntry") }
            }
        })
    }

    @Test
    fun anOrderReachesWechatAsAPayRequest() {
        installWechat()
        // the friend buys, so that the owner's order list stays as the Me-tab tests expect it
        UserInfoManager.saveUserInfo(AppContext.repository!!.loginWechat("friend").await().getOrThrow())
        val screen = Robolectric.buildActivity(BuyVIPActivity::class.java).setup().get()
        // The buy tap comes only after the server's plans are on screen.
        idleUntil { screen.findViewById<RadioGroup>(R.id.rg_plans).childCount > 0 }
        screen.findViewById<View>(R.id.btn_buy).performClick()
        var sent: Intent? = null
        // The order is made on the server before WeChat is started, so the started activity is
        // polled. The assignment inside the lambda keeps the intent for the checks below.
        idleUntil { sent = shadowOf(screen).nextStartedActivity; sent != null }
        assertEquals("com.tencent.mm", sent!!.component!!.packageName)
        // fromBundle rebuilds the request from the intent's extras, so the checks see the fields
        // WeChat would receive.
        val req = PayReq().apply { fromBundle(sent!!.extras) }
        assertEquals(CachePaths.getWeixinId(screen) to "Sign=WXPay", req.appId to req.packageValue)
        // prepayId comes from the server's order, and only its prefix is checked.
        assertTrue(req.prepayId.startsWith("wx"))
    }

    @Test
    fun wechatsRefreshRegistersTheAppId() {
        installWechat()
        val context = AppContext._context
        // The broadcast is sent as WeChat would send it, and idling the main looper lets the app's
        // receiver run and answer.
        context.sendBroadcast(Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        shadowOf(Looper.getMainLooper()).idle()
        // broadcastIntents lists every broadcast sent, and single() requires exactly one register
        // broadcast among them.
        val register = shadowOf(context as Application).broadcastIntents
            .single { it.action == "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER" }
        assertEquals("weixin://registerapp?appid=" + CachePaths.getWeixinId(context), register.getStringExtra("_mmessage_content"))
    }

    @Test
    fun aFailedAndASuccessfulPaymentEachShowTheirView() {
        // Each answer gets its own activity: a non-zero errCode must show only the failure view,
        // and 0 only the success view.
        val failed = Robolectric.buildActivity(WXPayEntryActivity::class.java, payAnswer(-2)).setup().get()
        assertEquals(View.VISIBLE to View.GONE, failed.viewResultFail.visibility to failed.viewResultOK.visibility)
        val paid = Robolectric.buildActivity(WXPayEntryActivity::class.java, payAnswer(0)).setup().get()
        assertEquals(View.VISIBLE to View.GONE, paid.viewResultOK.visibility to paid.viewResultFail.visibility)
        // The complete button must finish the activity, which is checked only after the looper
        // idles.
        paid.findViewById<View>(R.id.btn_wxpay_complete).performClick()
        // ButterKnife's click debouncer opens again once the main thread runs
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(paid.isFinishing)
    }

    @Test
    fun thePlansShowThePriceFollowsTheCountAndWithoutWechatTheScreenSaysSo() {
        UserInfoManager.saveUserInfo(AppContext.repository!!.loginWechat("owner").await().getOrThrow())
        val screen = Robolectric.buildActivity(BuyVIPActivity::class.java).setup().get()
        val plans = screen.findViewById<RadioGroup>(R.id.rg_plans)
        idleUntil { plans.childCount > 0 && screen.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        assertEquals("VIP月卡  ￥19.90", (plans.getChildAt(0) as TextView).text)
        assertEquals("应付：￥19.90", screen.findViewById<TextView>(R.id.tv_price).text)
        // A count of 2 doubles 19.90 to 39.80, and the price follows the field with no further
        // tap.
        screen.findViewById<EditText>(R.id.et_count).setText("2")
        idleUntil { screen.findViewById<TextView>(R.id.tv_price).text == "应付：￥39.80" }
        assertEquals("应付：￥39.80", screen.findViewById<TextView>(R.id.tv_price).text)
        // installWechat is not called here, so no WeChat package exists and the buy tap shows the
        // toast at once.
        screen.findViewById<View>(R.id.btn_buy).performClick()
        assertEquals("您还未安装微信，无法使用微信支付", ShadowToast.getTextOfLatestToast())
    }
}
