/*
 * Builds a message line and a button in code. The button checks for WeChat, then sends an auth
 * request with the user-info scope and a fixed state string. The event subscription made in
 * onCreate is disposed of in onDestroy, so a later event cannot finish a dead screen.
 */
package com.evroren.materialspace.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.evroren.framework.base.BaseActivity
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.util.EventTracker
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.Disposable

/**
 * Sign-in through WeChat: the button asks WeChat for an auth code; WeChat answers at WXEntryActivity, which
 * signs the user in, and this screen closes on the "login" event.
 */
class LoginActivity : BaseActivity() {
    private var events: Disposable? = null
    lateinit var tvMessage: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "登录"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        tvMessage = TextView(this)
        val button = Button(this)
        button.text = "微信登录"
        button.setOnClickListener { askWechat() }
        root.addView(tvMessage)
        root.addView(button)
        setContentView(root)
        // Other events on the bus, such as logout, are ignored.
        events = EventTracker.observable.subscribe { if (it == "login") finish() }
    }

    private fun askWechat() {
        val api = WXAPIFactory.createWXAPI(this, CachePaths.getWeixinId(this), true)
        // Without WeChat installed, the request is never sent and the reason appears above the
        // button.
        if (!api.isWXAppInstalled) {
            tvMessage.text = "您还未安装微信，请先安装微信"
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // WeChat echoes this state back in its response.
        req.state = "materialspace_login"
        api.sendReq(req)
    }

    override fun onDestroy() {
        events?.dispose()
        super.onDestroy()
    }
}
