package com.evroren.framework.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.evroren.framework.R
import com.google.android.material.tabs.TabLayout

object TabLayoutUtils {
    /** The app's tab style: scrolling tabs, the main colour for the chosen one and its indicator. */
    @JvmStatic
    fun setupTabs(context: Context, tabs: TabLayout) {
        val main = ContextCompat.getColor(context, R.color.mainColor)
        tabs.tabMode = if (tabs.tabCount > 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
        tabs.setTabTextColors(ContextCompat.getColor(context, R.color.text_gray), main)
        tabs.setSelectedTabIndicatorColor(main)
    }
}
