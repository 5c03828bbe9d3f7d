/*
 * Exercises the Me tab's list screens against the test server while signed in as "owner". pages()
 * drives any RecyclerFragment one record per page, so two records take a reload and then a
 * loadMore. Orders are created on the server first, so the order list has two records to page
 * through. The activation-code test builds its screen twice, to show that the copied mark lasts
 * beyond one screen.
 */
package com.evroren.materialspace.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.await
import com.evroren.materialspace.idleUntil
import com.evroren.materialspace.texts
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.MemberCardActiveActivity
import com.evroren.materialspace.ui.activity.MyActiveCodeActivity
import com.evroren.materialspace.ui.activity.MyBrokerageActivity
import com.evroren.materialspace.ui.activity.OrderListActivity
import com.evroren.materialspace.ui.fragment.IncomeFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The Me tab's lists: orders and income page by page, the brokerage, activation codes, and activating a card. */
@RunWith(RobolectricTestRunner::class)
class MeListsTest {
    /**
     * A getter, so each use reads AppContext.repository again; the !! fails if it is null.
     */
    private val repository get() = AppContext.repository!!

    @Before
    fun signedIn() {
        UserInfoManager.saveUserInfo(repository.loginWechat("owner").await().getOrThrow())
    }


    /** Pages of one record: the first, then the next one. */
    private fun <T> pages(list: RecyclerFragment<T>): List<T> {
        // With one record per page, the list must hold exactly 1 after reload and exactly 2 after
        // loadMore. A list that ignored the page size, or replaced rows instead of appending them,
        // would never reach the size being waited for.
        list.pageSize = 1
        list.reload()
        idleUntil { list.adapter.dataList.size == 1 }
        list.loadMore()
        idleUntil { list.adapter.dataList.size == 2 }
        return list.adapter.dataList
    }

    @Test
    fun ordersIncomeAndBrokerageShowTheServersRecords() {
        // Two member orders for plan p1 give the order list its two rows, which is why both rows
        // show the same title.
        repeat(2) { repository.createMemberOrder("p1", null).await().getOrThrow() }
        val orders = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        // single() requires exactly one Orders fragment in the activity.
        val ordersList = orders.supportFragmentManager.fragments.filterIsInstance<OrderListActivity.Orders>().single()
        assertEquals(listOf("VIP月卡", "VIP月卡"), pages(ordersList).map { it.info.title })

        val host = Robolectric.buildActivity(BackFragmentActivity::class.java, Intent(AppContext._context, BackFragmentActivity::class.java)
            .putExtra("fragmentClassName", IncomeFragment::class.java.name)).setup().get()
        val income = host.fragment as IncomeFragment
        assertEquals(listOf("好友开通VIP奖励", "提现"), pages(income).map { it.text })
        // A RecyclerView has no row views until it is measured and laid out. The 4000-pixel height
        // leaves room for row 1, so its view holder exists.
        val list = income.recyclerView.apply { measure(0, 0); layout(0, 0, 720, 4000) }
        // The second income record is the withdrawal, and it shows as a negative amount.
        assertEquals(true, "- 10.00元" in texts(list.findViewHolderForAdapterPosition(1)!!.itemView))

        val brokerage = Robolectric.buildActivity(MyBrokerageActivity::class.java).setup().get()
        // The text is set only after the server answers, so the test waits for both words and then
        // fixes the exact opening lines.
        idleUntil { "提现" in brokerage.tvBrokerage.text && "累计" in brokerage.tvBrokerage.text }
        assertEquals(true, brokerage.tvBrokerage.text.startsWith("累计佣金：12.50元\n可提现：2.50元"))
    }

    @Test
    fun aCopiedCodeIsOnTheClipboardAndStaysMarkedAfterARestart() {
        // Each call builds a new screen and returns a freshly bound row 0. A second call therefore
        // shows the state as loaded again, not the first row's view.
        fun row(): View {
            val screen = Robolectric.buildActivity(MyActiveCodeActivity::class.java).setup().get()
            idleUntil { screen.listView.adapter != null }
            return screen.listView.adapter.getView(0, null, screen.listView)
        }
        val first = row()
        assertEquals("未使用", first.findViewById<TextView>(R.id.tv_status).text)
        // The status changes at once on the tap, so no wait comes between the click and the check.
        first.findViewById<Button>(R.id.btn_copy).performClick()
        assertEquals("已复制", first.findViewById<TextView>(R.id.tv_status).text)
        val clipboard = AppContext._context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("MS-0001", clipboard.primaryClip!!.getItemAt(0).text)
        // A brand-new screen still shows the code as copied, so the mark is kept outside the
        // screen itself.
        assertEquals("已复制", row().findViewById<TextView>(R.id.tv_status).text)
    }

    @Test
    fun activationRefusesAnEmptyCodeOnTheScreenAndShowsTheServersRefusal() {
        val screen = Robolectric.buildActivity(MemberCardActiveActivity::class.java).setup().get()
        // The activate button is taken as the second child of the code field's parent, so this
        // test depends on that layout order.
        val activate = (screen.etCode.parent as ViewGroup).getChildAt(1)
        activate.performClick()
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast())
        screen.etCode.setText("MS-0001")
        activate.performClick()
        // Waits for any toast other than the empty-code one, which is the server's answer to
        // MS-0001 and is expected to be a refusal.
        idleUntil { ShadowToast.getTextOfLatestToast() != "请输入激活码" }
        assertEquals("激活码无效或已被使用", ShadowToast.getTextOfLatestToast())
    }
}
