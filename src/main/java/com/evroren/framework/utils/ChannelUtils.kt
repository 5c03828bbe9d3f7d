package com.evroren.framework.utils

import android.content.Context
import android.content.pm.PackageManager

/** The channel and app name that the manifest gives: meta-data "CHANNEL" and the application label. */
object ChannelUtils {
    @JvmStatic
    fun getChannel(context: Context): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("CHANNEL")?.toString()
    }

    @JvmStatic
    fun getAppName(context: Context): String? =
        context.applicationInfo.loadLabel(context.packageManager).toString().ifEmpty { null }
}
