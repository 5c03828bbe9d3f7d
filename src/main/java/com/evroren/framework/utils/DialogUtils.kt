package com.evroren.framework.utils

import android.app.ProgressDialog
import android.content.Context

object DialogUtils {
    /** A spinner with the message; the caller shows and dismisses it. */
    @JvmStatic
    fun createProgressDialog(context: Context, message: String?): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(message)
        dialog.setCancelable(false)
        return dialog
    }
}
