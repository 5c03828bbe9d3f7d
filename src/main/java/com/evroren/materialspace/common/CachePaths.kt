/*
 * Builds folder paths inside an app-named directory on external storage, creating each folder when
 * it is missing. Also reads three stored strings by fixed keys from ValueStore, and a null context
 * gives null.
 */
package com.evroren.materialspace.common

import android.content.Context
import android.os.Environment
import com.evroren.framework.store.ValueStore
import com.evroren.materialspace.manager.AppManager
import java.io.File

class CachePaths {
    companion object {
        /** App folder on external storage; the folders below are created on first use. */
        fun getStorageRoot(): String {
            val dir =
                File("${Environment.getExternalStorageDirectory()}/${AppManager.appName}")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

        fun getCacheDir(): String {
            // Calling getStorageRoot first ensures the root exists before the cache folder is made
            // beneath it, and getTempDir follows the same steps.
            val dir = File("${getStorageRoot()}/cache")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

        fun getTempDir(): String {
            val dir = File("${getStorageRoot()}/temp")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

        fun getMqGroupId(mContext: Context?): String? {
            // Nothing is read when the context is null, and the store's answer for an absent key
            // is passed through unchanged.
            return mContext?.let {
                ValueStore.getString(it, "mqgroupid")
            }
        }

        fun getWeixinId(mContext: Context?): String? {
            return mContext?.let {
                ValueStore.getString(it, "weixinid")
            }
        }

        fun getWxMiniId(mContext: Context?): String? {
            return mContext?.let {
                ValueStore.getString(it, "wxminiid")
            }
        }

    }

}
