/*
 * A web screen built in code: a full-screen WebView with JavaScript and DOM storage on. Pages load
 * inside the view, and Back steps through the page history before closing the screen.
 */
package com.evroren.framework.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evroren.framework.base.BaseActivity

/** Shows the page of the extra "url" under the title "title"; "notitle" hides the title bar. */
class FmkWebViewActivity : BaseActivity() {
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = intent.getStringExtra("title") ?: ""
            if (intent.getBooleanExtra("notitle", false)) hide()
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With a WebViewClient set, links load inside this view.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // When the "title" extra is absent or empty, the bar follows each page's own title
                // as it arrives.
                if (intent.getStringExtra("title").isNullOrEmpty()) supportActionBar?.title = title
            }
        }
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back walks the page history first, and closes the activity only from the first page.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
