/*
 * Builds the update prompt from a VersionInfo and, when the user confirms, queues the package
 * download with the system DownloadManager. The dialog's builder holds the info until create;
 * download returns the id of the queued request.
 */
package com.evroren.framework.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.appcompat.app.AlertDialog

/** Offers a newer version of the app: a dialog with its version and notes that downloads it. */
object UpdateManager {

    /**
     * versionCode is carried but not read in this object.
     */
    open class VersionInfo(
        var versionCode: Int = 0,
        var versionName: String? = null,
        var desc: String? = null,
        var url: String? = null
    )

    object UpdateDialog {
        class Builder(private val context: Context) {
            /**
             * Null until setVersionInfo; create without it gives an empty title suffix and
             * message, and a download button that does nothing.
             */
            private var info: VersionInfo? = null

            fun setVersionInfo(info: VersionInfo): Builder {
                this.info = info
                return this
            }

            fun create(): AlertDialog {
                // A local snapshot, so the click handler uses the info as it was at create even if
                // setVersionInfo runs again.
                val info = this.info
                return AlertDialog.Builder(context)
                    .setTitle("发现新版本 ${info?.versionName ?: ""}")
                    .setMessage(info?.desc ?: "")
                    .setNegativeButton("以后再说", null)
                    .setPositiveButton("立即下载") { _, _ -> info?.url?.let { download(context, it, info.versionName) } }
                    .create()
            }
        }
    }

    /** Hands the package's URL to the system's download manager; its notification opens the file. */
    @JvmStatic
    fun download(context: Context, url: String, versionName: String?): Long {
        // The file is named after the URL's last path segment, in the app's external Downloads
        // folder; the notification title is app name, then version.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("${ChannelUtils.getAppName(context) ?: ""} ${versionName ?: ""}")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).lastPathSegment)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned id names this download to DownloadManager.
        return manager.enqueue(request)
    }
}
