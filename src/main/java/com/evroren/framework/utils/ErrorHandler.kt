package com.evroren.framework.utils

import android.content.Context
import android.widget.Toast

/** Tells the user a result: type 2 is a success, 3 an error; both as a toast. */
object ErrorHandler {
    const val TYPE_SUCCESS = 2
    const val TYPE_ERROR = 3

    @JvmStatic
    fun showMessage(context: Context?, type: Int, msg: String?) {
        if (context == null || msg.isNullOrBlank()) return
        val duration = if (type == TYPE_ERROR) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        Toast.makeText(context.applicationContext, msg, duration).show()
    }
}
