/*
 * Lays out a status line and a button that reopens the editor, and opens the editor by itself on a
 * fresh start. Each opening fetches the URL through the repository. It then registers this
 * activity as QMImageEditorActivity's static listener and starts the editor. The editor calls back
 * here for fonts and saved images, and those callbacks update the status line. The subscription is
 * kept in request and disposed in onDestroy, where the static listener is also released.
 */
package com.evroren.weassist.ui.activity.operations

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.beans.MediaProfile
import com.evroren.framework.interfaces.ImageEditorListener
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.ui.activity.QMImageEditorActivity
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.manager.UserInfoManager
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Picture posters: opens the image editor (QMImageEditorActivity) on the editor page that the server's
 * "image_editor" setting names, with the extras "ua" and "path" (where the pictures are saved), and stays
 * behind it to answer its font queries with the fonts kept in the app's folder.
 */
open class PosterActivity : BaseActivity(), ImageEditorListener {
    private var request: Disposable? = null
    lateinit var tvState: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "图片海报"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        tvState = TextView(this)
        tvState.text = "用模板制作图片海报，保存到相册。"
        val open = Button(this)
        open.text = "打开编辑器"
        open.setOnClickListener { openEditor() }
        root.addView(tvState)
        root.addView(open)
        setContentView(root)
        // After a recreation savedInstanceState is non-null, so the editor is not started a second
        // time.
        if (savedInstanceState == null) openEditor()
    }

    private fun openEditor() {
        // AppContext.repository is force-unwrapped here, so it must be set before the editor is
        // opened.
        AppContext.repository!!.getUrlByKey("image_editor", false).subscribe(object : ErrorObserver<String>() {
            override fun onSubscribe(d: Disposable) {
                // Kept so onDestroy can dispose a request still in flight.
                request = d
            }

            override fun onNext(url: String) {
                // A blank URL starts nothing; only the status line changes.
                if (url.isBlank()) {
                    tvState.text = "很抱歉，服务器尚未配置编辑器"
                    return
                }
                // Set before startActivity so the editor can reach this activity when it calls
                // back. The field is static, so the most recent poster screen to open the editor
                // is the one it reaches.
                QMImageEditorActivity.listener = this@PosterActivity
                // The caller's "ua" and "path" extras pass through. Without them, "materialspace"
                // and the storage root plus a trailing slash are used.
                startActivity(Intent(this@PosterActivity, QMImageEditorActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", "图片海报")
                    .putExtra("userId", UserInfoManager.userInfo?.user_id)
                    .putExtra("ua", intent.getStringExtra("ua") ?: "materialspace")
                    .putExtra("path", intent.getStringExtra("path") ?: CachePaths.getStorageRoot() + "/"))
            }

            override fun onError(e: ApiException) {
                ErrorHandler.showMessage(this@PosterActivity, ErrorHandler.TYPE_ERROR, e.errorMessage)
            }
        })
    }

    /** The fonts kept in the app's folder ("fonts"), to the editor. */
    override fun onFontQuery(fontJsonStr: String) {
        // Only .ttf and .otf files are kept, matched without regard to case. listFiles returns
        // null when the folder is missing, and orEmpty below turns that into an empty list.
        val fonts = File(CachePaths.getStorageRoot(), "fonts").listFiles { f -> f.extension.lowercase() in listOf("ttf", "otf") }
        // Sorted by file name, each font becomes a MediaProfile of its base name and absolute
        // path. Nothing is sent when the editor has no responder set.
        QMImageEditorActivity.responder?.onFontResponse(fonts.orEmpty().sortedBy { it.name }.map { MediaProfile(it.nameWithoutExtension, it.absolutePath) })
    }

    override fun onImagesSaved(paths: List<String>, itemJsonStr: String?) {
        // The count comes first, then each path on its own line.
        tvState.text = "已保存 ${paths.size} 张图片：\n" + paths.joinToString("\n")
    }

    override fun onDestroy() {
        request?.dispose()
        // Cleared only while it still points here, so a listener set by a later poster screen
        // stays.
        if (QMImageEditorActivity.listener === this) QMImageEditorActivity.listener = null
        super.onDestroy()
    }
}
