package com.evroren.materialspace.ui.activity

import android.os.Bundle
import com.evroren.framework.base.BaseActivity
import com.evroren.materialspace.uiutils.UIUtils

/** "专属服务": the page that the server's "personal_service_page" setting names, in the app's web view. */
class PersonalServiceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "专属服务"
        UIUtils.openWebPage(this, "personal_service_page", "专属服务")
        finish()
    }
}
