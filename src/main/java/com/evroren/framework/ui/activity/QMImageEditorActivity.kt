/*
 * Hosts a web image editor page in a WebView and exposes a JavaScript bridge named
 * "AndroidWebView" through which the page reads launch extras, asks for fonts, saves rendered
 * images and closes the screen. Startup runs onCreate, then bindView, then initWidget, which
 * either loads the page at once or waits for the storage permission result before initWebView sets
 * up settings and clients and loads the "url" extra. File chooser requests from the page are
 * answered through the single pending fileCallback. Font queries leave through the static listener
 * and return through the static responder into onFontResponse, which pushes JSON back into the
 * page. Saved image paths pile up across index-ordered saveImage calls until the last call reports
 * them and finishes the screen.
 */
package com.evroren.framework.ui.activity

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.evroren.framework.R
import com.evroren.framework.beans.MediaProfile
import com.evroren.framework.interfaces.FontResponder
import com.evroren.framework.interfaces.ImageEditorListener
import com.evroren.framework.ui.dialog.TransSupportWaitDialogFragment
import com.evroren.framework.utils.Logger

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Date

/**
 * Implements FontResponder so font results can be routed back through the static responder.
 * onCreate points responder at the newest instance, and onDestroy clears it only while it still
 * points at that instance.
 */
class QMImageEditorActivity : AppCompatActivity(), FontResponder {
    /**
     * The view the page asked to show fullscreen. It and fullscreenContainer are non-null only
     * between showCustomView and hideCustomView.
     */
    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null
    /**
     * Shared by the holder and the window decor so the fullscreen view covers the whole window.
     */
    private val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    lateinit var viewWebView: LinearLayout
    lateinit var mWebView: WebView
    lateinit var mProgressBar: ProgressBar
    /**
     * Set by onFontResponse and read by the qmfont chooser branch. Until the first response it
     * stays null, and that branch then answers the page with a null array.
     */
    var fontResList: List<MediaProfile>? = null
    var mUserId: String? = null
    private var mDialog: TransSupportWaitDialogFragment? = null
    /**
     * At most one chooser request is pending at a time. callFileCallback delivers to it and clears
     * it, so any later delivery does nothing.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Cleared when saveImage gets index 0, grown by one path per stored image, and handed to the
     * listener after the last index.
     */
    private val savedImagePaths = ArrayList<String>()


    private val TAG: String = QMImageEditorActivity::class.java.simpleName

    /**
     * Up shows the same quit confirmation as the Back key before falling through to the default
     * handling.
     */
    override fun onSupportNavigateUp(): Boolean {
        ifQuit()
        return super.onSupportNavigateUp()
    }


    /**
     * Static slots shared across instances. listener receives font queries and the saved-image
     * result, and responder is the editor that font answers go to.
     */
    companion object {
        var responder: FontResponder? = null
        var listener: ImageEditorListener? = null
    }

    /**
     * bindView must run before initWidget, because initWidget may call initWebView at once, and
     * that touches the lateinit mWebView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qm_imageeditor)
        bindView()
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        initWidget()

        responder = this
    }


    /**
     * Returns null below Android Q, where the RELATIVE_PATH column does not exist, or when
     * relativePath is blank. Otherwise it returns the URI of the new row, or null if the resolver
     * rejects the insert. For example ("a", "jpeg", "Pictures/x") inserts a row with MIME type
     * "image/jpeg" under Pictures/x.
     */
    private fun insertImageFileIntoMediaStore(
        imageName: String,
        imageType: String,
        relativePath: String
    ): Uri? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        if (relativePath.isNullOrBlank()) return null
        val values = ContentValues()
        values.apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
            put(MediaStore.Images.Media.DESCRIPTION, imageName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/$imageType")
            put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
        }
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }


    /**
     * Settings go first because setWebView calls loadUrl, and the user agent and JavaScript switch
     * must already be in place for that first load.
     */
    private fun initWebView() {
        setWebViewSettings()
        setWebView()
    }

    // 按修改时间倒序取最多 num 张图片
    private fun loadImages(num: Int): List<Uri> {
        val result = ArrayList<Uri>()
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        )

        // A null cursor or an empty result gives an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndexID = cursor
                .getColumnIndex(MediaStore.Images.Media._ID)

            var imagePath: String?
            var count = 0

            // The do-while reads the first row before any count check, so num 0 still yields one
            // URI. With num 50 and 120 rows, the loop stops once count reaches 50.
            do {
                val date =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED))
                Log.v(TAG, "data added is $date")
                val id = cursor.getInt(columnIndexID)
                imagePath =
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id
                result.add(Uri.parse(imagePath))
                count += 1
            } while (cursor.moveToNext() && count < num)
        }
        cursor?.close()
        return result
    }

    private fun callFileCallback(uris: Array<Uri>?) {
        fileCallback?.onReceiveValue(uris)
        fileCallback = null
    }

    /**
     * Restores the status bar, detaches the holder from the decor and clears the fields before
     * telling the WebView the view is gone. customViewCallback is non-null here because
     * showCustomView stores it whenever it sets customView.
     */
    private fun hideCustomView() {
        if (customView == null) {
            return
        }
        setStatusBarVisibility(true)
        val decor = window.decorView as FrameLayout
        decor.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        customViewCallback!!.onCustomViewHidden()
        mWebView.visibility = View.VISIBLE
    }

    /**
     * While one view is already fullscreen, a second request is refused by calling its own
     * callback's onCustomViewHidden right away.
     */
    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        val decor = window.decorView as FrameLayout
        fullscreenContainer =
            FullscreenHolder(
                this
            )
        fullscreenContainer!!.addView(view, COVER_SCREEN_PARAMS)
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        customView = view
        setStatusBarVisibility(false)
        customViewCallback = callback
    }


    /**
     * The WebView is built in code with a context made by createConfigurationContext from an empty
     * Configuration, then added to the view_webview layout so it fills it.
     */
    private fun bindView() {
        viewWebView = findViewById<View>(R.id.view_webview) as LinearLayout
        mWebView = WebView(createConfigurationContext(Configuration()))
        val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewWebView!!.addView(mWebView!!, lp)
        mProgressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
    }

    /**
     * FLAG_FULLSCREEN is used as the mask, so passing 0 clears only that flag and passing the flag
     * sets it, while other window flags stay untouched.
     */
    private fun setStatusBarVisibility(visible: Boolean) {
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * The bridge object is registered before loadUrl so the page can already call it during its
     * first load.
     */
    private fun setWebView() {
        mWebView.addJavascriptInterface(this, "AndroidWebView")
        var url: String? = intent.extras!!.getString("url")
        if (url == null) {
            url = "http://"
        }
        Log.v(TAG, "url is $url")
        if (!url.contains("://")) {
            url = "http://$url"
        }
        mWebView.loadUrl(url)
        // The host of the normalized URL decides which later navigations stay inside this WebView.
        val editorHost = Uri.parse(url).host
        mWebView.webChromeClient = object : WebChromeClient() {
            fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
            }

            // Gives the page an empty full-size frame as its video loading view.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(this@QMImageEditorActivity)
                frameLayout.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                return frameLayout
            }

            override fun onHideCustomView() {
                hideCustomView()
            }

            // The bar is hidden when progress hits 100 and shown with the current value otherwise.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    Log.v(TAG, "load complete")
                    mProgressBar!!.visibility = View.GONE
                } else {
                    mProgressBar!!.visibility = View.VISIBLE
                    mProgressBar!!.progress = newProgress
                }
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                showCustomView(view, callback)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                Logger.log(TAG, "onShowFileChooser")
                this@QMImageEditorActivity.fileCallback = filePathCallback
                // 没有匹配的类型时返回空结果
                var handled = false
                if (fileChooserParams?.acceptTypes != null) {
                    Logger.log(TAG, "accept type is not null")
                    for (item in fileChooserParams.acceptTypes) {
                        Logger.log(TAG, "item is $item")
                        Logger.log(TAG, "mode is ${fileChooserParams.mode}")
                        when {
                            item.contains("qmfont") -> {
                                Logger.log(TAG, "enter qmfont choose")
                                // Each font path is shared through FileProvider under the
                                // authority packageName + ".fileProvider". A null path throws, and
                                // FileProvider throws for a file outside its configured roots.
                                val uris = fontResList?.map {
                                    FileProvider.getUriForFile(
                                        this@QMImageEditorActivity,
                                        this@QMImageEditorActivity.packageName + ".fileProvider",
                                        File(it.path!!)
                                    )
                                }?.toTypedArray()
                                callFileCallback(uris)
                                handled = true
                                break
                            }
                            item.contains("image") && fileChooserParams.mode == 0 -> {
                                Logger.log(TAG, "enter image single")
                                startChooseImage()
                                handled = true
                                break
                            }
                            item.contains("image") && fileChooserParams.mode == 1 -> {
                                Logger.log(TAG, "enter image multi")
                                val uris = loadImages(50)
                                callFileCallback(uris.toTypedArray())
                                handled = true
                                break
                            }
                        }
                    }
                }
                if (!handled) {
                    callFileCallback(null)
                }
                return true
            }
        }
        mWebView.webViewClient = object : WebViewClient() {
            // Any TLS certificate error cancels that load.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel()
            }

            // http, https, data and blob requests go to the default handling. Any other scheme is
            // also offered to an ACTION_VIEW activity, and a failure to start it is only logged.
            // Returning null lets the WebView fetch the resource itself.
            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                when {
                    // inline data: and blob: resources of the page load as usual
                    url.startsWith("http") || url.startsWith("https") || url.startsWith("data:") || url.startsWith("blob:") -> {
                        return super.shouldInterceptRequest(view, url)
                    }
                    else -> {
                        Log.v(TAG, "other url is $url")
                        val it = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try {
                            startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                return null
            }


            // Only the editor's own host loads here, where the page bridge is; another page opens outside the app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Log.v(TAG, "enter shouldOverrideUrlLoading")
                // The host comparison ignores letter case, so a link whose host differs only in
                // case still loads in place. true is returned in both branches, so the WebView
                // never navigates on its own.
                if (Uri.parse(url).host.equals(editorHost, ignoreCase = true)) {
                    view.loadUrl(url)
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
                return true
            }
        }
        mWebView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri)
            request.setMimeType("image/*")
            //设置在通知栏中显示的文件名
            val fileName = URLUtil.guessFileName(url, contentDisposition, "image/*")
            request.setTitle(fileName)
            // 将文件允许被多媒体扫描到
            request.allowScanningByMediaScanner()
            //设置通知栏的可见性,可以设置进度等
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            //设置保存的文件目录
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                fileName
            )
            //获取系统下载服务
            val downLoadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            //加入下载队列
            downLoadManager.enqueue(request)
            Toast.makeText(this@QMImageEditorActivity, "正在下载", Toast.LENGTH_LONG).show()
        }
    }

    private fun setWebViewSettings() {
        if (true) {
            val webSettings = mWebView.settings
            val ua = webSettings.userAgentString

            // The "ua" extra is appended after "; ", e.g. default "X" with extra "Y" becomes "X;
            // Y". With no extra the default stays.
            val extraUA = intent?.extras?.getString("ua")
            extraUA?.run {
                webSettings.userAgentString = "$ua; $extraUA"
            }
            webSettings.useWideViewPort = true // 把图片调整到适合webview的大小

            webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小

            webSettings.setSupportZoom(true) // 设置是否支持缩放

            webSettings.javaScriptEnabled = true // 启用JavaScript


            webSettings.domStorageEnabled = true // 开启DOM storage API功能

            webSettings.setSupportMultipleWindows(false) // 是否支持多窗口

            webSettings.allowContentAccess = true  // 是否可访问Content Provider的资源

            webSettings.allowFileAccess = true    // 是否可访问本地文件
            // 是否允许通过file url加载的Javascript访问其他file源
            webSettings.allowFileAccessFromFileURLs = true

            //是否允许通过file url加载的Javascript可以访问其他的源，包括其他的文件和http，https等其他的源
            webSettings.allowUniversalAccessFromFileURLs = true


            webSettings.setAppCacheEnabled(true)
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT // 默认缓存模式

            // Mixed content mode exists only from Lollipop, and ALWAYS_ALLOW lets an https page
            // load http resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW  //允许加载混合内容
            }


        }
    }

    /**
     * Request code 0 ties the picker result to the branch in onActivityResult. The URI grant flags
     * are added only above Marshmallow.
     */
    private fun startChooseImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, cancel included, answers null so the page's chooser is not left
        // waiting.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // a pick without a picture still answers the page, which can then open a chooser again
                val uri = data?.data ?: return callFileCallback(null)
                callFileCallback(arrayOf(uri))
            } else {
                callFileCallback(null)
            }
        }
    }


    /**
     * Reads the optional title and the userId, then loads the page only once storage read and
     * write are both granted.
     */
    protected fun initWidget() {
        val bundle = intent.extras
        if (bundle != null) {
            val title = bundle.getString("title")
            supportActionBar?.run {
                setTitle(title)
            }

        }
        // Unlike the title lookup above, this throws when the activity was started without extras.
        mUserId = intent.extras!!.getString("userId")

        val permList = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (permList.isEmpty()) {
            initWebView()
        } else {
            // Code 0 is matched in onRequestPermissionsResult, a separate channel from the code 0
            // used for the image picker.
            ActivityCompat.requestPermissions(this, permList.toTypedArray(), 0)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            0 -> {
                // An empty result, as from an interrupted request, does nothing, so the page stays
                // unloaded and the screen stays open. Any single denial shows a toast and finishes
                // the screen.
                if (grantResults.isNotEmpty()) {
                    if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                        initWebView()
                    } else {
                        Toast.makeText(this, "请允许所需权限，否则功能无法正常使用", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        }
    }


    /**
     * Caches the list for the qmfont chooser branch, then sends it to the page as JSON.
     */
    override fun onFontResponse(res: List<MediaProfile>) {
        fontResList = res
        val json = Gson().toJson(res)
        onFontQueryResult(json)
    }

    /**
     * The JSON is encoded again as a string literal, e.g. [{"a":1}] becomes "[{\"a\":1}]", so the
     * quotes inside cannot end the script call early.
     */
    fun onFontQueryResult(res: String) {
        Logger.log(TAG, "onFontQueryResult: $res")
        // passed as a script string literal, so the page gets the JSON text as it is
        mWebView.loadUrl("javascript:onFontQueryResult(${Gson().toJson(res)})")
    }

    /**
     * Reads the static listener only when it runs on the UI thread. A null listener makes the
     * query a no-op.
     */
    private class FontQueryRunnable(private val fontJsonStr: String) : Runnable {
        override fun run() {
            listener?.onFontQuery(fontJsonStr)
        }
    }

    /**
     * Bridge calls arrive on a WebView background thread, so the query is moved to the UI thread.
     */
    @JavascriptInterface
    fun queryFont(fontJsonStr: String) {
        Logger.log(TAG, "queryFont: $fontJsonStr")
        runOnUiThread(FontQueryRunnable(fontJsonStr))
    }


    /**
     * Lets the page ask for the same quit confirmation as Back and Up.
     */
    @JavascriptInterface
    fun closeWebView() {
        ifQuit()
    }

    /**
     * Returns the "item_jsonstr" extra unchanged, or null when it is absent.
     */
    @JavascriptInterface
    fun getTemplateInfo(): String? {
        Logger.log(TAG, "enter getTemplateInfo")
        val jsonStr = intent?.extras?.getString("item_jsonstr")
        Logger.log(TAG, "data is $jsonStr")
        return jsonStr
    }


    /**
     * The page sends images one at a time with index running from 0 to total-1. Index 0 resets the
     * path list and shows the wait dialog. Only the text after the last comma is decoded, e.g.
     * "data:image/png;base64,AAAA" yields "AAAA". Bytes that do not decode to a bitmap hide the
     * dialog and return false.
     */
    @JavascriptInterface
    fun saveImage(b64img: String, index: Int, total: Int): Boolean {
        Logger.log(TAG, "enter saveImage index is $index, total is $total")
        if (index == 0) {
            savedImagePaths.clear()
            showWaitDialog("正在保存，请稍后...")
        }
        val sArray = b64img.split(",")
        val base64Img = sArray.last()
        val data = Base64.decode(base64Img, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        if (bitmap == null) {
            Logger.log(TAG, "parse bitmap failed")
            hideWaitDialog()
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            return false
        }

        // The "path" extra is used as a raw prefix with no separator added, so it must end with
        // "/", as the default does. For time 1234 and index 2 the file is "<path>1234_2.jpg".
        val path = intent?.extras?.getString("path") ?: Environment.getExternalStorageDirectory().absolutePath + "/weassist/"
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        try {
            val now = Date()
            val imagePath = path + now.time + "_" + index + ".jpg"
            val fos = FileOutputStream(imagePath)
            // The image is always re-encoded as JPEG at quality 90, whatever its input format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.close()
            // The scan runs asynchronously, and its callback only logs. The method does not wait
            // for it.
            MediaScannerConnection.scanFile(this, arrayOf(imagePath), null
            ) { _, _ ->
                Logger.log(TAG, "$imagePath scaned")
            }
            savedImagePaths.add(imagePath)
            // Only the call whose index equals total-1 reports the collected paths with the
            // template JSON and closes the screen. Both steps are posted to the UI thread.
            if (index == total - 1) {
                hideWaitDialog()

                Toast.makeText(
                    this,
                    "已为您保存到图库，请前往查看\n$path",
                    Toast.LENGTH_LONG
                ).show()

                runOnUiThread {
                    val jsonStr = intent?.extras?.getString("item_jsonstr")
                    listener?.onImagesSaved(savedImagePaths, jsonStr)
                    finish()
                }


            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            hideWaitDialog()
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }


    /**
     * Follows the same per-index steps as saveImage but always writes under "/quickmake/", shows a
     * shorter toast, and neither notifies the listener nor finishes.
     */
    @JavascriptInterface
    fun saveImageOld(b64img: String, index: Int, total: Int): Boolean {
        Logger.log(TAG, "enter saveImage index is $index, total is $total")
        if (index == 0) {
            savedImagePaths.clear()
            showWaitDialog("正在保存，请稍后...")
        }
        val sArray = b64img.split(",")
        val base64Img = sArray.last()
        val data = Base64.decode(base64Img, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        if (bitmap == null) {
            Logger.log(TAG, "parse bitmap failed")
            hideWaitDialog()
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            return false
        }
        val path = Environment.getExternalStorageDirectory().absolutePath + "/quickmake/"
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        try {
            val now = Date()
            val imagePath = path + now.time + "_" + index + ".jpg"
            val fos = FileOutputStream(imagePath)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.close()
            MediaScannerConnection.scanFile(this, arrayOf(imagePath), null
            ) { _, _ ->
                Logger.log(TAG, "$imagePath scaned")
            }
            savedImagePaths.add(imagePath)
            if (index == total - 1) {
                hideWaitDialog()
                Toast.makeText(this, "已保存到$path", Toast.LENGTH_SHORT).show()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            hideWaitDialog()
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }


    /**
     * The field is cleared before dismissing, so the next showWaitDialog builds a fresh fragment.
     * A failure to dismiss is only logged.
     */
    fun hideWaitDialog() {
        mDialog?.run {
            mDialog = null
            try {
                dismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    /**
     * msg is spliced between single quotes with no escaping, so callers must pass text free of
     * single quotes and line breaks.
     */
    fun sendInfoToJs(msg: String) {
        mWebView.loadUrl("javascript:showFromAndroid('$msg')")
    }


    /**
     * Shows a fixed toast, whatever the page sends.
     */
    @JavascriptInterface
    fun showInfoFromJs() {
        val msg = "test show info from js"
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }


    // The page calls this bridge method by name; Context's hidden getUserId() has another signature.
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    @JavascriptInterface
    fun getUserId(): String? {
        // Returns the userId extra read in initWidget, or null when it is absent.
        return mUserId
    }


    /**
     * The screen finishes only from the positive button. The negative button just closes the
     * dialog.
     */
    fun ifQuit() {
        AlertDialog.Builder(this)
            .setMessage("确定要退出编辑吗？")
            .setPositiveButton("狠心离开") { _, _ ->
                this@QMImageEditorActivity.finish()
            }
            .setNegativeButton("取消", null)
            .create().show()
    }

    override fun onDestroy() {
        Log.v(TAG, "onDestroy")
        super.onDestroy()
        // the page's font answers go to a live editor only
        if (responder === this) responder = null
        // Child views are removed before destroy so nothing stays attached to the torn-down
        // WebView.
        mWebView.removeAllViews()
        mWebView.destroy()
    }


    /**
     * Reuses the current fragment if one exists and shows it under a fixed tag. The message
     * argument is not handed to the fragment.
     */
    fun showWaitDialog(message: String): TransSupportWaitDialogFragment {
        if (mDialog == null) {
            mDialog = TransSupportWaitDialogFragment()
        }
        mDialog!!.show(supportFragmentManager, "TransWaitDialogFragment")
        return mDialog!!
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Logger.log(TAG, "onKeyDown")
        // Back first walks the page history. At the start of history it shows the quit dialog
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
            } else {
                ifQuit()
                return false
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Gives fullscreen content a black backdrop over the whole decor.
     */
    internal class FullscreenHolder constructor(val ctx: Context) : FrameLayout(ctx) {
        init {
            setBackgroundColor(Color.BLACK)
        }
    }
}
