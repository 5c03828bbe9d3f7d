/*
 * Handles the positive button of the video hint dialog. It shares every file's absolute path to
 * the handler's target without storing the flag, so the hint appears again on the next share.
 */
package com.evroren.materialspace.utils

import android.content.DialogInterface
import com.evroren.materialspace.utils.share.ShareHelper
import java.io.File

internal class HintPositiveClickListener(private val files: List<File>, private val handler: OperationHandler) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ShareHelper.shareVideos(
            handler.activity,
            handler.target, files.map { it.absolutePath })
    }
}
