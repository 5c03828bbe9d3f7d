package com.evroren.weassist.ui.activity.operations

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evroren.framework.base.BaseActivity
import com.evroren.weassist.service.FloatViewService
import com.evroren.weassist.widget.floating.FloatWindow

/** An assistant function's page: its title, in one line what it does, and the floating assistant's start. */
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
        addAction("开启悬浮助手") { startFloatingAssistant() }
    }

    /** The assistant's ball and menu over other apps; first Android's overlay permission, where it is missing. */
    private fun startFloatingAssistant() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
        } else {
            ContextCompat.startForegroundService(this, Intent(this, FloatViewService::class.java).putExtra("show_flag", FloatWindow.FLAG_BALL or FloatWindow.FLAG_MENU))
        }
    }

    /** A button under the description that starts the function. */
    protected fun addAction(label: String, action: () -> Unit) {
        page.addView(Button(this).apply { text = label; setOnClickListener { action() } })
    }
}
