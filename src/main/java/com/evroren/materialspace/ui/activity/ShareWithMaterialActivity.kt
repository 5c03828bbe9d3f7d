/*
 * Inflates activity_share_with_material, lets UIUtils bind the invite view using this screen's
 * CompositeDisposable, and wires the share button. A tap asks the repository for a code for the
 * "pages/space/index" path and the user's id. It builds a line from the nickname and the returned
 * "url" entry and opens the system chooser with it. A failure shows the error message instead.
 */
package com.evroren.materialspace.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.uiutils.UIUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Inviting friends: the invite round's progress, and a share of the user's material code. */
class ShareWithMaterialActivity : BaseActivity() {
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_with_material)
        title = "邀请好友"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Passing disposables means the invite view's requests are cleared together with this
        // screen's own in onDestroy.
        UIUtils.bindInviteProgress(this, findViewById(R.id.view_home_invite), disposables)
        findViewById<Button>(R.id.btn_share).setOnClickListener { shareCode() }
    }

    /** Shares the link of the user's material code through the system's share sheet. */
    private fun shareCode() {
        // With no cached user info, or no user_id, the tap does nothing.
        val userId = UserInfoManager.userInfo?.user_id ?: return
        AppContext.repository!!.getWxaCode("pages/space/index", userId).subscribe(object : ErrorObserver<Map<String, String>>() {
            // The subscription is kept so that clearing it in onDestroy stops a pending reply from
            // opening a chooser after the screen is gone.
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: Map<String, String>) {
                // A missing nickname or "url" entry becomes an empty string, so the text can end
                // right after the colon.
                val text = "${UserInfoManager.userInfo?.nickname ?: ""}的素材码：${t["url"] ?: ""}"
                // createChooser makes the system ask every time instead of using a default app.
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), "分享素材码"))
            }

            override fun onError(e: ApiException) {
                ErrorHandler.showMessage(this@ShareWithMaterialActivity, ErrorHandler.TYPE_ERROR, e.errorMessage)
            }
        })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
