package com.evroren.framework.store

import android.content.Context

/** Small values kept in the framework's preferences. */
class ValueStore {
    companion object {
        private const val PREFS = "framework_values"

        fun getString(context: Context, key: String): String? =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)

        fun putString(context: Context, key: String, value: String?) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }
    }
}
