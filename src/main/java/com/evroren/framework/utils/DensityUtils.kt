package com.evroren.framework.utils

import android.content.Context

object DensityUtils {
    /** The application, for the version getters; set by the app at start. */
    lateinit var appContext: Context

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The installed app's version name. */
    @JvmStatic
    fun getVersionName(): String =
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""

    /** The installed app's version code. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(): Int =
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionCode
}
