/*
 * Drives the good-detail screen under Robolectric against the test server. The @Before step signs
 * in as "owner" through the repository and fetches the one good that a search returns. Each test
 * that calls open() hands that good to the activity through the "gooditem" extra, so setup must
 * run first. Favourite state is read back from the server through checkFavorite, not from the
 * screen, so the favourite assertions check what the server kept.
 */
package com.evroren.materialspace.ui

import android.content.Intent
import app.gooddetail.GoodDetailActivity
import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.EmptyLayout
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.manager.TokenManager
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.texts
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A good's detail: its price or brokerage, and the favourite kept on the server. */
@RunWith(RobolectricTestRunner::class)
class GoodDetailTest {
    private lateinit var good: GoodItem

    @Before
    fun signedIn() {
        UserInfoManager.saveUserInfo(AppContext.repository!!.loginWechat("owner").await().getOrThrow())
        // single() fails the setup unless the search returns exactly one good, so the test server
        // must hold one match for this query.
        good = AppContext.uiRepo.searchGoods("保温杯", 0, 20, true).await().getOrThrow().list.single()
    }

    private fun open() = Robolectric.buildActivity(GoodDetailActivity::class.java,
        Intent(AppContext._context, GoodDetailActivity::class.java).putExtra("gooditem", good)
            .putExtra("top", "ScrollView").putExtra("bottom", "ViewPager")).setup().get()

    /**
     * idleUntil polls this, so each call makes a fresh server request; the !! fails if
     * checkFavorite returns null.
     */
    private fun collected() = app.coupon.core.data.api.Api.get().checkFavorite("taobao", good.source_good_id)!!.await().getOrThrow().collected

    @Test
    fun showsThePriceOrForAMemberTheBrokerage() {
        val screen = open()
        assertEquals("不领券" to "￥89.00", screen.tvValueDesc1.text to screen.tvValue1.text)
        assertEquals("￥69.00", screen.tvReducedPrice.text)
        // member_type is changed on the stored user before a second screen is built. The first
        // screen showed the plain price, and the new one shows the brokerage line instead.
        UserInfoManager.userInfo!!.member_type = 100
        val member = open()
        assertEquals("好友下单你能赚" to "￥7.12", member.tvValueDesc1.text to member.tvValue1.text)
    }

    @Test
    fun withoutItsGoodTheScreenSaysSoAndItsButtonsDoNothing() {
        // Built with no intent extras, so the screen has no good. The clicks that follow only show
        // that the share and value buttons do not throw.
        val screen = Robolectric.buildActivity(GoodDetailActivity::class.java).setup().get()
        assertEquals(EmptyLayout.NODATA, screen.mErrorLayout.errorType)
        assertEquals(true, "商品信息有误" in texts(screen.mErrorLayout))
        screen.viewShare.performClick()
        screen.viewValue1.performClick()
    }

    @Test
    fun aFavouriteTapAddsTheSecondRemovesAndAFailureKeepsTheState() {
        val screen = open()
        screen.viewFavorite.performClick()
        idleUntil { collected() }
        assertEquals(true, collected())
        val token = TokenManager.token
        // An unknown token makes the next toggle fail. The test waits for the expired-login toast
        // and checks that the favourite is still set. It then restores the real token so the third
        // tap can remove the favourite.
        TokenManager.token = "unknown"
        screen.viewFavorite.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
        TokenManager.token = token
        assertEquals(true, collected())
        screen.viewFavorite.performClick()
        idleUntil { !collected() }
        assertEquals(false, collected())
    }
}
