/*
 * Builds a nickname field, prefilled from the cached user info, and a save button. Save sends the
 * trimmed nickname through editAccount and then flatMaps into observeUserInfo. The activity
 * therefore closes only when that user-info stream emits after the edit succeeds.
 */
package com.evroren.materialspace.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.network.showingErrors
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.manager.UserInfoManager
import io.reactivex.disposables.CompositeDisposable

/** Editing the profile: the nickname. */
class ProfileEditActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    lateinit var etNickname: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "编辑资料"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        // With no cached user info the value is null, and setText(null) leaves the field empty.
        etNickname = EditText(this).apply { hint = "昵称"; setText(UserInfoManager.userInfo?.nickname) }
        root.addView(etNickname)
        root.addView(Button(this).apply { text = "保存"; setOnClickListener { save() } })
        setContentView(root)
    }

    private fun save() {
        // The only key sent is "nickname". A blank field sends an empty string.
        AppContext.repository!!.editAccount(mapOf("nickname" to etNickname.text.toString().trim()))
            .flatMap { UserInfoManager.observeUserInfo() }
            .subscribe(showingErrors<Any>(this, disposables) { finish() })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
