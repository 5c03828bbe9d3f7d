/*
 * Handles the neutral button of the video hint dialog that OperationHandler shows. It stores the
 * hint flag as true in the given preferences, then shares every file's absolute path to the
 * handler's target.
 */
package com.evroren.materialspace.utils

import android.content.DialogInterface
import android.content.SharedPreferences
import com.evroren.materialspace.utils.share.ShareHelper
import java.io.File

internal class HintNeutralClickListener(
    private val sp: SharedPreferences,
    private val files: List<File>,
    private val handler: OperationHandler
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val editor = sp.edit()
        editor.putBoolean("huawei_video_forward_hint", true)
        // apply() writes in the background. Once the flag is true, OperationHandler skips the hint
        // on later video shares.
        editor.apply()
        ShareHelper.shareVideos(
            handler.activity,
            handler.target, files.map { it.absolutePath })
    }

}
