/*
 * A modal wait indicator: a bare ProgressBar in a dialog whose window background is made
 * transparent.
 */
package com.evroren.framework.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/** A spinner on a transparent dialog, shown while work runs. */
class TransSupportWaitDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not cancelable, so Back and outside taps leave it up until code dismisses it.
        isCancelable = false
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return ProgressBar(inflater.context)
    }
}
