package com.evroren.materialspace.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.evroren.framework.adapter.TabFragmentAdapter
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.utils.TabLayoutUtils
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.fragment.ContactsFragment
import com.evroren.materialspace.ui.fragment.MomentListWrapperFragment
import com.evroren.materialspace.ui.fragment.MyFragment
import com.evroren.materialspace.ui.fragment.ToolHomeFragment
import com.evroren.materialspace.uiutils.UIUtils
import com.evroren.materialspace.util.EventTracker
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The app's start: its tabs (materials, contacts, tools, me) in a pager, loaded again when the user signs in
 * or out; the storage permission and the silent version check.
 */
class MainActivity : BaseActivity() {
    lateinit var viewPager: ViewPager
    lateinit var tabs: TabLayout
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewPager = findViewById(R.id.view_pager)
        tabs = findViewById(R.id.tabs)
        tabs.setupWithViewPager(viewPager)
        showTabs()
        // after the event's other listeners, so that none subscribes while the bus posts
        disposables.add(EventTracker.observable.filter { it == "login" || it == "logout" }
            .observeOn(AndroidSchedulers.mainThread()).subscribe { showTabs() })
        UIUtils.requestStoragePermission(this, true)
    }

    /** New tab pages in place of the old ones, on the same tab. */
    private fun showTabs() {
        val current = viewPager.currentItem
        val old = supportFragmentManager.fragments.filter { it.id == viewPager.id }
        viewPager.adapter = null
        supportFragmentManager.beginTransaction().apply { old.forEach { remove(it) } }.commitNowAllowingStateLoss()
        val fragments = listOf<Fragment>(MomentListWrapperFragment(), ContactsFragment(), ToolHomeFragment(), MyFragment())
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = TabFragmentAdapter(supportFragmentManager, listOf("素材", "人脉", "工具", "我的"), fragments)
        viewPager.currentItem = current
        TabLayoutUtils.setupTabs(this, tabs)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
