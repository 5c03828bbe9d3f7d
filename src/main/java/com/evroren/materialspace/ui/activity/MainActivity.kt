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
import com.google.android.material.tabs.TabLayout

/** The app's start: its tabs (materials, contacts, tools, me) in a pager; the storage permission and the silent version check. */
class MainActivity : BaseActivity() {
    lateinit var viewPager: ViewPager
    lateinit var tabs: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewPager = findViewById(R.id.view_pager)
        tabs = findViewById(R.id.tabs)
        val titles = listOf("素材", "人脉", "工具", "我的")
        val fragments = listOf<Fragment>(MomentListWrapperFragment(), ContactsFragment(), ToolHomeFragment(), MyFragment())
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = TabFragmentAdapter(supportFragmentManager, titles, fragments)
        tabs.setupWithViewPager(viewPager)
        TabLayoutUtils.setupTabs(this, tabs)
        UIUtils.requestStoragePermission(this, true)
    }
}
