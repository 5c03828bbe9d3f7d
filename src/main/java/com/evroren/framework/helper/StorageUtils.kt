package com.evroren.framework.helper

import android.content.Context
import com.evroren.framework.utils.ChannelUtils

object StorageUtils {
    /** The folder of the app on shared storage: its name. */
    @JvmStatic
    fun getAppDirName(context: Context): String = ChannelUtils.getAppName(context) ?: context.packageName
}
