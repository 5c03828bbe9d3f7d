/*
 * Fills one padded, scrolling TextView from two independent requests: the brokerage totals and the
 * first 100 records. Each response stores its own text in stats or records and then calls show().
 * show() joins whichever parts are non-empty, so the screen comes out right whatever order the
 * responses arrive in. A request that never succeeds leaves its part blank.
 */
package com.evroren.materialspace.ui.activity

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.showingErrors
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.BrokerageItem
import com.evroren.materialspace.bean.BrokerageStatics
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The user's brokerage: the totals, then the records. */
class MyBrokerageActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    lateinit var tvBrokerage: TextView
    /**
     * Empty until its request succeeds, and show() skips empty parts.
     */
    private var stats = ""
    private var records = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的佣金"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tvBrokerage = TextView(this)
        // 16dp in pixels, so a density of 2.0 gives 32 px on each side.
        val pad = (16 * resources.displayMetrics.density).toInt()
        tvBrokerage.setPadding(pad, pad, pad, pad)
        setContentView(ScrollView(this).apply { addView(tvBrokerage) })
        // The suffix is copied literally, so 12.5 prints as "12.50元" and 3 as "3.00元".
        val money = DecimalFormat("0.00元")
        val repository = AppContext.repository!!
        repository.getBrokerageStats().subscribe(showingErrors<BrokerageStatics>(this, disposables) {
            stats = "累计佣金：${money.format(it.total)}\n可提现：${money.format(it.balance)}"
            show()
        })
        repository.getBrokerageList(0, 100).subscribe(showingErrors<ListWrapper<BrokerageItem>>(this, disposables) { page ->
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            // An empty page shows a placeholder line, so records is never empty after a successful
            // load. update_time is read as seconds and scaled by 1000 to the milliseconds that
            // Date takes. A missing text becomes blank.
            records = if (page.list.isEmpty()) "暂无佣金记录" else page.list.joinToString("\n") {
                "${date.format(Date(it.update_time * 1000))}  ${it.text ?: ""}  ${money.format(it.amount)}"
            }
            show()
        })
    }

    private fun show() {
        // For example, if only stats has loaded, only the totals show. Once both have loaded, they
        // are separated by a blank line.
        tvBrokerage.text = listOf(stats, records).filter { it.isNotEmpty() }.joinToString("\n\n")
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
