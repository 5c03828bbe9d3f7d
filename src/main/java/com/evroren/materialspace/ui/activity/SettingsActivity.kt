/*
 * Builds two buttons at runtime. One starts WaterMarkerSettingActivity for a result with request
 * code 1. The other calls UserInfoManager.logout() and then closes this screen.
 */
package com.evroren.materialspace.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.evroren.framework.base.BaseActivity
import com.evroren.materialspace.manager.UserInfoManager

/** Settings: the watermark, and signing out. */
class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "设置"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(Button(this).apply {
            text = "水印设置"
            // Qualified this is needed because inside apply, this is the Button.
            setOnClickListener { startActivityForResult(Intent(this@SettingsActivity, WaterMarkerSettingActivity::class.java), 1) }
        })
        root.addView(Button(this).apply {
            text = "退出登录"
            setOnClickListener {
                // logout is called before finish, so it runs whichever screen appears next.
                UserInfoManager.logout()
                finish()
            }
        })
        setContentView(root)
    }
}
