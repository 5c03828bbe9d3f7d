/*
 * Builds the screen at runtime from one code field and one button. A tap trims and checks the
 * code, then chains the server's code check into the activation call with flatMap, so activation
 * is only requested after the check emits an item. On success it shows a message, starts a
 * user-info refresh and closes. Each request joins one CompositeDisposable, which onDestroy
 * clears.
 */
package com.evroren.materialspace.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.network.showingErrors
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.manager.UserInfoManager
import io.reactivex.disposables.CompositeDisposable

/** Activating a member card: the code is checked with the server, then activated. */
class MemberCardActiveActivity : BaseActivity() {
    /**
     * Holds each activation request's subscription so onDestroy can drop any that are still
     * pending.
     */
    private val disposables = CompositeDisposable()
    lateinit var etCode: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "激活会员卡"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        etCode = EditText(this).apply { hint = "请输入激活码" }
        val activate = Button(this).apply { text = "激活"; setOnClickListener { activate() } }
        root.addView(etCode)
        root.addView(activate)
        setContentView(root)
    }

    private fun activate() {
        // Trimming makes a code of only spaces count as empty, and "  ab1 " is sent as "ab1".
        val code = etCode.text.toString().trim()
        if (code.isEmpty()) {
            ErrorHandler.showMessage(this, ErrorHandler.TYPE_ERROR, "请输入激活码")
            return
        }
        // The non-null assertion throws if the app's repository was never set.
        val repository = AppContext.repository!!
        repository.checkActivationCode(code)
            .flatMap { _: ActivationItem -> repository.activate(code) }
            .subscribe(showingErrors<Any>(this, disposables) {
                // This block is the success path of showingErrors, so it needs both the check and
                // the activation to go through.
                ErrorHandler.showMessage(this, ErrorHandler.TYPE_SUCCESS, "激活成功")
                UserInfoManager.fetchUserInfo()
                finish()
            })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
