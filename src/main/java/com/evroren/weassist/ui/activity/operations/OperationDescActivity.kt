package com.evroren.weassist.ui.activity.operations

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.evroren.framework.base.BaseActivity

/** An assistant function's page: its title, and in one line what it does. */
abstract class OperationDescActivity(private val title: (Context) -> String, private val description: String) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(title(this))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val text = TextView(this)
        val padding = (16 * resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.text = description
        setContentView(text)
    }
}
