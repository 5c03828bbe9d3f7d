package com.evroren.materialspace.utils

import android.view.View
import com.evroren.materialspace.utils.share.media.MediaShareUtils
import java.io.File

/** The transfer popup's action: hands the files to the handler's target app. */
internal class TransferCallback(private val files: List<File>, private val handler: OperationHandler) : View.OnClickListener {
    override fun onClick(v: View?) {
        MediaShareUtils.shareImages(handler.activity, files, handler.target)
    }
}
