/*
 * Keeps the channel and app name read by init, falls back to built-in defaults when ChannelUtils
 * returns null, and derives flags from the channel.
 */
package com.evroren.materialspace.manager

import android.content.Context
import com.evroren.framework.utils.ChannelUtils

object AppManager {

    private val TAG = AppManager::class.java.simpleName

    var channel = "general"

    var appName = "素材空间"

    fun init(context: Context) {
        channel = ChannelUtils.getChannel(context) ?: "general"
        appName = ChannelUtils.getAppName(context) ?: "素材空间"
    }

    /**
     * 渠道名中 '_' 之前的部分
     */
    fun getChannelPrefix(): String {
        // For "abc_tg" this yields "abc"; a channel with no '_' is returned whole.
        return channel.replaceAfter('_', "").replace("_", "")
    }

    fun isTgChannel(): Boolean {
        return channel.contains("_tg")
    }
}
