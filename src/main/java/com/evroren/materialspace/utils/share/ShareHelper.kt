package com.evroren.materialspace.utils.share

import android.app.Activity
import android.content.Intent
import com.evroren.materialspace.utils.share.media.MediaShareUtils
import java.io.File

object ShareHelper {
    /** Sends the videos to the target app (a package name), or through the chooser without one. */
    @JvmStatic
    fun shareVideos(activity: Activity, target: String?, paths: List<String>) {
        val uris = ArrayList(paths.map { MediaShareUtils.uri(activity, File(it)) })
        val intent = (if (uris.size == 1) Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        else Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris))
            .setType("video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(if (target != null && activity.packageManager.getLaunchIntentForPackage(target) != null) intent.setPackage(target)
        else Intent.createChooser(intent, "分享到"))
    }
}
