/*
 * Builds a text view and a chat button in code, then asks the repository once for the contact
 * setting. It lists the setting's description, WeChat id and phone, one per line, leaving out any
 * that are null. The subscription is kept so that onDestroy can dispose of it.
 */
package com.evroren.materialspace.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.ContactUsInfo
import com.evroren.materialspace.uiutils.UIUtils
import io.reactivex.disposables.Disposable

/** Feedback and service: the contact the server gives, and the customer-service chat. */
class ContactUsActivity : BaseActivity() {
    private var request: Disposable? = null
    lateinit var tvContact: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "功能建议与客服"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val pad = (16 * resources.displayMetrics.density).toInt()
        root.setPadding(pad, pad, pad, pad)
        tvContact = TextView(this)
        val chat = Button(this)
        chat.text = "在线客服"
        chat.setOnClickListener { UIUtils.openCustomerService(this) }
        root.addView(tvContact)
        root.addView(chat)
        setContentView(root)
        AppContext.repository!!.getContactUs(false).subscribe(object : ErrorObserver<ContactUsInfo>() {
            // The kept disposable is the only handle onDestroy has on the request.
            override fun onSubscribe(d: Disposable) {
                request = d
            }

            override fun onNext(t: ContactUsInfo) {
                // With only a WeChat id and a phone set, the description line is dropped and two
                // lines show.
                tvContact.text = listOfNotNull(t.desc, t.wechat?.let { "微信：$it" }, t.mobile?.let { "电话：$it" }).joinToString("\n")
            }

            override fun onError(e: ApiException) {
                ErrorHandler.showMessage(this@ContactUsActivity, ErrorHandler.TYPE_ERROR, e.errorMessage)
            }
        })
    }

    override fun onDestroy() {
        // Disposing of the request stops onNext from writing into the views of a destroyed screen.
        request?.dispose()
        super.onDestroy()
    }
}
