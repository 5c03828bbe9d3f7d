package com.evroren.materialspace.ui.activity

import android.os.Bundle
import com.evroren.framework.base.BaseActivity
import com.evroren.materialspace.uiutils.UIUtils

/** "招募合伙人": the page that the server's "recruit_page" setting names, in the app's web view. */
class RecruitActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "招募合伙人"
        UIUtils.openWebPage(this, "recruit_page", "招募合伙人")
        finish()
    }
}
