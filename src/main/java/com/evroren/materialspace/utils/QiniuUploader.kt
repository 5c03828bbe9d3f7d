/*
 * Uploads a file or byte array to Qiniu storage and returns the single result as an RxJava
 * Observable. upload starts the put at once and hands back a PublishSubject. On success, that
 * subject emits one MediaIdPathUrl and completes; otherwise it errors with the response's error
 * text. A PublishSubject does not replay, so callers must subscribe before the completion callback
 * fires.
 */
package com.evroren.materialspace.utils

import com.evroren.framework.beans.MediaIdPathUrl
import com.evroren.framework.utils.Logger
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

private val TAG = "QiniuUtils"

fun getTag(): String{
    return TAG
}

/** The upload host is Qiniu's, unless the setting "materialspace.upload" (a host:port) names another. */
val manager = System.getProperty("materialspace.upload")?.let {
    // With the override, the fixed zone holds only that host and uploads use plain HTTP.
    UploadManager(Configuration.Builder().zone(FixedZone(arrayOf(it))).useHttps(false).build())
} ?: UploadManager()


fun upload(path: String, bytes: ByteArray?, key: String?, token: String): Observable<MediaIdPathUrl> {
    val subject = PublishSubject.create<MediaIdPathUrl>()
    val upCompletionHandler = object : UpCompletionHandler {
        override fun complete(name:String?, responseInfo: ResponseInfo, json: JSONObject?) {
            Logger.log(getTag(), "$json")
            if (responseInfo.isOK()) {
                // The key from the server's JSON becomes a string, so a null json gives "null".
                // The last field is the text after the last dot of path: "a/b.mp4" gives "mp4",
                // and a path with no dot gives the whole path.
                subject.onNext(MediaIdPathUrl((json?.get("key")).toString(), path, path.split(".").last()))
                subject.onComplete()
            } else {
                subject.onError(Throwable(responseInfo.error))
            }
        }
    }

    Logger.log(TAG, "path is $path")

    // Upload the in-memory bytes when given, otherwise the file at path
    bytes?.let {
        manager.put(bytes, key, token, upCompletionHandler, null)
    }?: run {
        manager.put(path, key, token, upCompletionHandler, null)
    }
    return subject
}
