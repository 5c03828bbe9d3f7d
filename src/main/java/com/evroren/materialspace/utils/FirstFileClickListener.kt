/*
 * Opens the first file of the list through MediaShareUtils in the handler's activity on click; the
 * list must be non-empty, as only files[0] is read.
 */
package com.evroren.materialspace.utils

import android.view.View
import com.evroren.materialspace.utils.share.media.MediaShareUtils
import java.io.File

internal class FirstFileClickListener(private val files: List<File>, private val handler: OperationHandler) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        MediaShareUtils.openFile(
            handler.activity,
            files[0]
        )
    }
}
