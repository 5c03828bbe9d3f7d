package com.evroren.framework.store

import android.content.Context
import android.content.pm.PackageManager

/** Small values kept in the framework's preferences; an unset one is the manifest's meta-data of that name. */
class ValueStore {
    companion object {
        private const val PREFS = "framework_values"

        fun getString(context: Context, key: String): String? =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)
                ?: context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.get(key)?.toString()

        fun putString(context: Context, key: String, value: String?) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }
    }
}
