package com.evroren.materialspace.utils

import android.app.Activity
import android.content.Intent
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.ui.activity.LoginActivity

object LoginHelper {
    /** True when a user is signed in; otherwise opens the sign-in screen and gives false. */
    @JvmStatic
    fun checkLogin(activity: Activity): Boolean {
        if (UserInfoManager.isLoggedIn()) return true
        activity.startActivity(Intent(activity, LoginActivity::class.java))
        return false
    }
}
