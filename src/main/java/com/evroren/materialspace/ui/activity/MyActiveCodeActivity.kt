/*
 * Shows a ListView of the user's activation codes, loaded once in onCreate. When the page arrives,
 * it reads the stored set of copied codes from private preferences. It then hands the page's list
 * and that set to ActiveCodeListAdapter.
 */
package com.evroren.materialspace.ui.activity

import android.content.Context
import android.os.Bundle
import android.widget.ListView
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.showingErrors
import com.evroren.materialspace.adapter.ActiveCodeListAdapter
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.ActivationItem
import io.reactivex.disposables.CompositeDisposable

/** The user's activation codes; the ones already copied (preferences "weassist"/"copied_code") say so. */
class MyActiveCodeActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的激活码"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        listView = ListView(this)
        setContentView(listView)
        // A single request with index 0 and size 100. Nothing here asks for further pages.
        AppContext.repository!!.getOwnActivations(0, 100).subscribe(showingErrors<ListWrapper<ActivationItem>>(this, disposables) {
            // toMutableSet copies the set, so the adapter never holds the instance that
            // SharedPreferences returned. When no set is stored, the adapter gets null.
            val copied = getSharedPreferences("weassist", Context.MODE_PRIVATE).getStringSet("copied_code", null)?.toMutableSet()
            listView.adapter = ActiveCodeListAdapter(this, it.list, copied)
        })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
