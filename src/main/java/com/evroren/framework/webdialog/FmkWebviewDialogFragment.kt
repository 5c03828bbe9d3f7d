/*
 * Shows a web page inside an alert-style dialog with two custom buttons and reports the choice
 * through subject: positive emits true, negative emits false, each is followed by completion, and
 * the dialog is then dismissed. onCreateDialog reads the url from the arguments, builds the
 * WebView in code and calls setupWebView, which applies the settings and then runs loadPage;
 * loadPage starts the load and attaches the chrome client, web client and download listener.
 * Full-screen video goes through enterFullScreen and hideCustomView, which share customView,
 * fullScreenContainer and customViewCallback and toggle the window's fullscreen flag. Followed
 * links open FmkWebViewActivity, while non-http resources and downloads go to other apps through
 * ACTION_VIEW intents.
 */
package com.evroren.framework.webdialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evroren.framework.R
import com.evroren.framework.utils.Logger
import com.evroren.framework.ui.activity.FmkWebViewActivity
import io.reactivex.subjects.PublishSubject

/** Android makes the fragment again through its no-argument constructor (after a rotation, say); the url then comes from the fragment's arguments. */
class FmkWebviewDialogFragment(
    public var url: String = "",
    val positiveText: String? = null,
    val negativeText: String? = null,
    val buttonColor: Int = Color.BLACK
) : DialogFragment() {

    private val tag = FmkWebviewDialogFragment::class.java.simpleName

    /**
     * A PublishSubject does not replay, so a collector must subscribe before the user taps a
     * button; once completed it ignores any later onNext.
     */
    val subject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Used twice by enterFullScreen: for the video view inside its container, and for the
     * container inside the decor view.
     */
    private val layoutParams =
        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

    /**
     * Holder in the inflated layout that receives the code-built WebView at full size.
     */
    private lateinit var viewWebView: LinearLayout

    private lateinit var mProgressBar: ProgressBar
    /**
     * A null customView means no video is in full screen; enterFullScreen and hideCustomView both
     * test it before acting.
     */
    private var customView: View? = null
    private var fullScreenContainer: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private lateinit var mWebView: WebView
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button

    /**
     * These listeners are registered on the builder and are also called directly by the inflated
     * buttons' click handlers, passing the fragment's dialog.
     */
    private val positiveListener =
        DialogInterface.OnClickListener { dialog, which ->
            Logger.log(tag, "onClick")
            subject.onNext(true)
            subject.onComplete()
        }
    private val negativeListener =
        DialogInterface.OnClickListener { dialog, which ->
            subject.onNext(false)
            subject.onComplete()
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log(tag, "onCreateDialog")
        arguments?.let {
            url = it.getString("url", "")
        }

        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_fmkwebview, null)
        viewWebView = view.findViewById(R.id.view_webview)
        // 创建默认的Configuration对象
        val ctx = activity!!.createConfigurationContext(Configuration())
        // The WebView is built in code from that configuration context rather than declared in the
        // layout, then added to viewWebView.
        mWebView = WebView(ctx)
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        viewWebView.addView(mWebView, layoutParams)
        mProgressBar = view.findViewById(R.id.progress_bar)

        /**
         *
         *  button 相关
         * */
        positiveButton = view.findViewById<View>(R.id.btn_positive) as Button
        positiveText?.let {
            positiveButton.text = it
        }
        // The positive button is filled with buttonColor and given white text, while the negative
        // button uses buttonColor for its text.
        positiveButton.setBackgroundColor(buttonColor)
        positiveButton.setTextColor(Color.WHITE)
        // The builder's own buttons get empty labels; the visible buttons are the inflated
        // btn_positive and btn_negative, whose handlers call these same listeners.
        builder.setPositiveButton("", positiveListener)
        negativeButton = view.findViewById<View>(R.id.btn_negative) as Button
        negativeText?.let {
            negativeButton.text = it
        }
        negativeButton.setBackgroundColor(0xffeeeeee.toInt())
        negativeButton.setTextColor(buttonColor)
        builder.setNegativeButton("", negativeListener)

        // Must come after mWebView and mProgressBar are assigned, because the chrome client
        // updates the progress bar on every progress change.
        setupWebView()
        // The listener runs before dismiss, so subject emits and completes before the dialog
        // closes.
        positiveButton.setOnClickListener {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }
        negativeButton.setOnClickListener {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            this.dismiss()
        }
        builder.setView(view)
        return builder.create()
    }

    override fun onDestroy() {
        Logger.log(tag, "onDestroy")
        super.onDestroy()
        // Child views are removed first, then the WebView is destroyed, when the fragment itself
        // is destroyed.
        mWebView.removeAllViews()
        mWebView.destroy()
    }

    /**
     * Nested, not inner, so it holds no reference to the fragment; its black background sits
     * behind the full-screen video.
     */
    class VideoContainerLayout(val ctx: Context) : FrameLayout(ctx) {
        init {
            setBackgroundColor(Color.BLACK)
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog and its window exist only after onCreateDialog has
        // run.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * Undoes enterFullScreen. It returns at once when nothing is in full screen; otherwise it
     * clears the flag, removes the container from the decor view, resets the shared fields and
     * tells WebView through the stored callback that the view is gone.
     */
    private fun hideCustomView() {
        if (customView == null) {
            return
        }
        setStatusBarVisibility(true)
        val decor = dialog?.window?.decorView as FrameLayout
        decor.removeView(fullScreenContainer)
        fullScreenContainer = null
        customView = null
        customViewCallback!!.onCustomViewHidden()
        mWebView.visibility = View.VISIBLE
    }

    private fun setupWebView() {
        configureSettings()

        loadPage()
    }

    /**
     * The mask covers only FLAG_FULLSCREEN, so setFlags(0, mask) clears that bit and
     * setFlags(mask, mask) sets it, leaving every other window flag as it was.
     */
    private fun setStatusBarVisibility(visible: Boolean) {
        val win = dialog?.window
        if (visible) {
            win?.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            win?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    private fun loadPage() {

        Logger.log(tag, "url is $url")
        url = if (!url.contains("://")) {
            "http://$url"
        } else {
            url
        }
        mWebView.loadUrl(url)

        mWebView.webChromeClient = object : WebChromeClient() {

            // Gives WebView an empty full-size frame to show while a video is loading.
            override fun getVideoLoadingProgressView(): View {
                val frameLayout = FrameLayout(activity!!)
                frameLayout.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                return frameLayout
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                enterFullScreen(view, callback)
            }

            override fun onHideCustomView() {
                hideCustomView()
            }

            // Not an override: WebChromeClient has no SSL error callback, so this is never called
            fun handleSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.proceed()
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar is hidden; any lower value shows it again, so a later navigation
                // brings the bar back.
                if (newProgress == 100) {
                    Logger.log(tag, "load complete")
                    mProgressBar.visibility = View.GONE
                } else {
                    mProgressBar.visibility = View.VISIBLE
                    mProgressBar.progress = newProgress
                }
            }
        }
        mWebView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Any SSL error cancels the load, so the page never continues past a certificate
                // problem.
                handler.cancel()
            }

            // Called for every resource request, not only for navigation. Anything that starts
            // with neither "http", "data:" nor "blob:" is offered to another app through
            // ACTION_VIEW, with a missing handler caught; null is returned in both branches, so
            // WebView then handles the request itself.
            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                // 自定义scheme (https http 以外的); inline data: and blob: resources of the page load as usual
                return if (url.startsWith("http") || url.startsWith("https") || url.startsWith("data:") || url.startsWith("blob:")) {
                    super.shouldInterceptRequest(view, url)
                } else {
                    Logger.log(tag, "other url is $url")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    null
                }
            }

            // A redirect of the page being loaded stays in the dialog; a link that is followed opens its own screen.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return !request.isRedirect && shouldOverrideUrlLoading(view, request.url.toString())
            }

            // Always returns true, so WebView never loads the url itself; the url and an empty
            // title are put in a bundle for FmkWebViewActivity.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val intent = Intent(activity, FmkWebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("title", "")
                bundle.putString("url", url)
                intent.putExtras(bundle)
                startActivity(intent)
                return true
            }
        }
        // Downloads are not saved in the app; the url is handed to whichever app accepts
        // ACTION_VIEW, and a failure to start one is caught and printed.
        mWebView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            Logger.log(tag, "onDownloadStart")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A wide viewport with overview mode fits the page width to the dialog; JavaScript and DOM
     * storage are enabled, and multiple windows are turned off.
     */
    private fun configureSettings() {
        val settings = mWebView.settings
        settings.useWideViewPort = true // use view port
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setSupportMultipleWindows(false)
        settings.setAppCacheEnabled(true)
    }

    /**
     * A second request while a view is already shown is refused at once by telling its callback
     * that it is hidden. Otherwise the video view is put in a black VideoContainerLayout laid over
     * the dialog's decor view, the fullscreen flag is set, and the callback is kept for
     * hideCustomView.
     */
    private fun enterFullScreen(view: View, callback: WebChromeClient.CustomViewCallback) {

        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }

        val decor = dialog?.window?.decorView as FrameLayout
        fullScreenContainer = VideoContainerLayout(activity!!)
        fullScreenContainer!!.addView(view, layoutParams)
        decor.addView(fullScreenContainer, layoutParams)
        customView = view
        setStatusBarVisibility(false)
        customViewCallback = callback
    }
}
