/*
 * Builds, in code, a form to bind or change the user's mobile. The steps must run in order:
 * loadCaptcha stores a captcha id, sendSms sends that id with the mobile and the typed answer, and
 * bind submits the mobile and the SMS code. A successful bind saves the returned user and
 * refreshes the shown number. Every request goes into one CompositeDisposable, which is cleared in
 * onDestroy.
 */
package com.evroren.materialspace.ui.activity

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.network.showingErrors
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.UserInfoBean
import com.evroren.materialspace.manager.UserInfoManager
import io.reactivex.disposables.CompositeDisposable

/** Account safety: bind a mobile, or change the bound one, with a captcha and an SMS code. */
class AccountSafetyActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    lateinit var tvMobile: TextView
    lateinit var etMobile: EditText
    lateinit var tvCaptcha: TextView
    lateinit var etCaptcha: EditText
    lateinit var etSmsCode: EditText
    /**
     * Stays null until a captcha loads; sendSms does not send without it.
     */
    private var captchaId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "账号与安全"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val pad = (16 * resources.displayMetrics.density).toInt()
        root.setPadding(pad, pad, pad, pad)
        tvMobile = TextView(this)
        etMobile = EditText(this).apply { hint = "手机号"; inputType = InputType.TYPE_CLASS_PHONE }
        tvCaptcha = TextView(this).apply { setOnClickListener { loadCaptcha() } }
        etCaptcha = EditText(this).apply { hint = "图形验证码" }
        etSmsCode = EditText(this).apply { hint = "短信验证码"; inputType = InputType.TYPE_CLASS_NUMBER }
        val btnSms = Button(this).apply { text = "发送短信验证码"; setOnClickListener { sendSms() } }
        val btnBind = Button(this).apply { text = "确定"; setOnClickListener { bind() } }
        listOf(tvMobile, etMobile, tvCaptcha, etCaptcha, btnSms, etSmsCode, btnBind).forEach { root.addView(it) }
        setContentView(root)
        showMobile()
        loadCaptcha()
    }

    private fun showMobile() {
        tvMobile.text = "当前手机号：" + (UserInfoManager.userInfo?.mobile ?: "暂未设置")
    }

    private fun loadCaptcha() {
        AppContext.repository!!.getCaptcha().subscribe(showingErrors<Any>(this, disposables) {
            // The reply is read as a loose map; if it is not a map, the id becomes null and the
            // question shows empty.
            val captcha = it as? Map<*, *>
            captchaId = captcha?.get("captcha_id")?.toString()
            tvCaptcha.text = "图形验证码：" + (captcha?.get("question") ?: "")
        })
    }

    private fun sendSms() {
        // Without a captcha id, a new captcha is requested instead of sending, and the user must
        // tap again.
        val id = captchaId ?: return loadCaptcha()
        AppContext.repository!!.sendSms(etMobile.text.toString(), id, etCaptcha.text.toString())
            // the captcha is used up either way
            .doOnError { loadCaptcha() }.subscribe(showingErrors<Any>(this, disposables) {
            ErrorHandler.showMessage(this, ErrorHandler.TYPE_SUCCESS, "验证码已发送")
        })
    }

    private fun bind() {
        // A mobile already on record makes this a change rather than a first bind; a null or empty
        // mobile counts as none.
        val change = !UserInfoManager.userInfo?.mobile.isNullOrEmpty()
        AppContext.repository!!.bindMobile(etMobile.text.toString(), etSmsCode.text.toString(), change).subscribe(showingErrors<UserInfoBean>(this, disposables) {
            UserInfoManager.saveUserInfo(it)
            showMobile()
            ErrorHandler.showMessage(this, ErrorHandler.TYPE_SUCCESS, "手机号已绑定")
        })
    }

    override fun onDestroy() {
        // clear disposes the pending requests, so their callbacks do not touch the views of a
        // destroyed activity.
        disposables.clear()
        super.onDestroy()
    }
}
