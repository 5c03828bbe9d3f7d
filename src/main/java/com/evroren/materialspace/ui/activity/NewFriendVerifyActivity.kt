/*
 * Builds two buttons at runtime for the requester id taken from the "quester" extra. Both buttons
 * call verifyContacts with that id, and they differ only in the agree value they send. On success
 * the screen sets its result and closes. Without the extra it closes before any view is set.
 */
package com.evroren.materialspace.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.network.showingErrors
import com.evroren.materialspace.application.AppContext
import io.reactivex.disposables.CompositeDisposable

/** A friend request (extra "quester"): accept or reject it; the list hears RESULT_OK. */
class NewFriendVerifyActivity : BaseActivity() {
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "好友验证"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // finish() returns Unit, so this finishes the activity and leaves onCreate in one step.
        val quester = intent.getStringExtra("quester") ?: return finish()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        // The first button sends agree = 1 and the second sends agree = 2.
        for ((label, agree) in listOf("通过验证" to 1, "拒绝" to 2)) {
            root.addView(Button(this).apply {
                text = label
                setOnClickListener {
                    // The qualified this is needed because inside apply, this is the Button. Each
                    // tap starts its own request.
                    AppContext.repository!!.verifyContacts(quester, agree).subscribe(showingErrors<Any>(this@NewFriendVerifyActivity, disposables) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    })
                }
            })
        }
        setContentView(root)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
