/*
 * Turns file paths into content URIs from the app's FileProvider, wraps them in a send intent,
 * then either starts it at a given app or screen or returns it as a string. intent builds and send
 * routes; the public functions only choose the MIME type and the single or multiple form.
 */
package com.evroren.framework.utils.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares files to one named screen of another app (package and activity), e.g. a WeChat chat or its
 * moments: a picture, several pictures, or any one file ("alt"). The getters give the intent as text.
 */
object TargetShareUtils {

    /**
     * The authority is the package name plus ".fileProvider" and must match the app's declared
     * provider; a path outside its configured roots makes getUriForFile throw.
     */
    private fun uri(activity: Activity, path: String): Uri =
        FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", File(path))

    private fun intent(activity: Activity, paths: List<String>, type: String, multi: Boolean): Intent {
        // An ArrayList, as putParcelableArrayListExtra requires.
        val uris = ArrayList(paths.map { uri(activity, it) })
        val intent = Intent(if (multi) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND).setType(type)
        // The single form sends only the first URI; an empty paths list makes first() throw.
        if (multi) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        else intent.putExtra(Intent.EXTRA_STREAM, uris.first())
        // The read grant lets the receiving app open the content URIs.
        return intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    private fun send(activity: Activity, intent: Intent, pkgName: String?, activityName: String?) {
        // Package plus activity fixes the exact screen; package alone lets that app choose; an
        // activityName without pkgName is ignored.
        if (pkgName != null && activityName != null) intent.component = ComponentName(pkgName, activityName)
        else if (pkgName != null) intent.setPackage(pkgName)
        // With neither set, the system chooser lets the user pick the target.
        activity.startActivity(if (intent.component == null && intent.`package` == null) Intent.createChooser(intent, null) else intent)
    }

    /**
     * The intent as a string from Intent.toUri(0), which Intent.parseUri turns back into an
     * intent.
     */
    @JvmStatic
    fun getTarget(activity: Activity, path: String): String = intent(activity, listOf(path), "image/*", false).toUri(0)

    /**
     * As getTarget, but a multiple send of every path.
     */
    @JvmStatic
    fun getMultiTarget(activity: Activity, paths: List<String>): String = intent(activity, paths, "image/*", true).toUri(0)

    /**
     * Any file type, sent as a single stream.
     */
    @JvmStatic
    fun getAltTarget(activity: Activity, path: String): String = intent(activity, listOf(path), "*/*", false).toUri(0)

    /**
     * Starts the activity directly; the getters above only describe the intent.
     */
    @JvmStatic
    fun shareToTarget(activity: Activity, path: String, pkgName: String?, activityName: String?) =
        send(activity, intent(activity, listOf(path), "image/*", false), pkgName, activityName)

    @JvmStatic
    fun shareMultiToTarget(activity: Activity, paths: List<String>, pkgName: String?, activityName: String?) =
        send(activity, intent(activity, paths, "image/*", true), pkgName, activityName)

    @JvmStatic
    fun shareAltToTarget(activity: Activity, path: String, pkgName: String?, activityName: String?) =
        send(activity, intent(activity, listOf(path), "*/*", false), pkgName, activityName)
}
