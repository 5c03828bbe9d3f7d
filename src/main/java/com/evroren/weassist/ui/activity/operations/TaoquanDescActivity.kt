/*
 * Builds a search box, a button and a list in code. Each press of the button asks uiRepo for goods
 * matching the trimmed word and shows one row per good: its title and its price after the coupon.
 * The loaded page is kept so that a row's position maps back to its GoodItem for the detail
 * screen. Every request goes into a CompositeDisposable that is cleared in onDestroy.
 */
package com.evroren.weassist.ui.activity.operations

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import app.gooddetail.GoodDetailActivity
import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.showingErrors
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.tg.R
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat

/** Goods with coupons: a search of the server's goods; a result opens the good's detail. */
class TaoquanDescActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    /**
     * Replaced by each search before the adapter is rebuilt from it, so list positions and indexes
     * here agree.
     */
    private var goods: List<GoodItem> = emptyList()
    lateinit var etWord: EditText
    lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.name_taoquan_process)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        etWord = EditText(this).apply { hint = "搜索有优惠券的商品" }
        listView = ListView(this)
        root.addView(etWord)
        root.addView(Button(this).apply { text = "搜索"; setOnClickListener { search() } })
        root.addView(listView)
        setContentView(root)
        // Passes the tapped GoodItem, plus fixed "top" and "bottom" extras, to GoodDetailActivity.
        listView.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, GoodDetailActivity::class.java)
                .putExtra("gooditem", goods[position]).putExtra("top", "ScrollView").putExtra("bottom", "ViewPager"))
        }
    }

    private fun search() {
        // The word is trimmed but not checked, so an empty word is sent as it is. 0 and 20 are
        // passed unchanged on every search.
        AppContext.uiRepo.searchGoods(etWord.text.toString().trim(), 0, 20, false)
            .subscribe(showingErrors<ListWrapper<GoodItem>>(this, disposables) { page ->
                goods = page.list
                // Formats a price such as 12.5 as ￥12.50.
                val money = DecimalFormat("￥0.00")
                listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, goods.map { "${it.title}  券后${money.format(it.reduced_price)}" })
            })
    }

    override fun onDestroy() {
        // Disposes pending searches, so a late result does not reach the views of a destroyed
        // screen.
        disposables.clear()
        super.onDestroy()
    }
}
