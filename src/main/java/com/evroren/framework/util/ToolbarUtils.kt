package com.evroren.framework.util

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import android.widget.TextView

object ToolbarUtils {
    /** Makes the layout's toolbar the action bar, with Up, and its title view shows the title. */
    @JvmStatic
    fun setupToolbar(activity: AppCompatActivity, toolbarId: Int, titleId: Int, title: String) {
        val toolbar = activity.findViewById<Toolbar>(toolbarId)
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        activity.findViewById<TextView>(titleId)?.text = title
    }
}
