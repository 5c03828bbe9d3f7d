package com.evroren.weassist.ui.activity.operations

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.evroren.framework.base.BaseActivity

/** An assistant function's page: its title, and in one line what it does. */
abstract class OperationDescActivity(private val title: (Context) -> String, private val description: String) : BaseActivity() {

    private lateinit var page: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(title(this))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        page.setPadding(padding, padding, padding, padding)
        page.addView(TextView(this).apply { text = description })
        setContentView(page)
    }

    /** A button under the description that starts the function. */
    protected fun addAction(label: String, action: () -> Unit) {
        page.addView(Button(this).apply { text = label; setOnClickListener { action() } })
    }
}
