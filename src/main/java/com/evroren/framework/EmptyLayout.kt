/*
 * A FrameLayout that stacks a centred spinner and a centred message. It shows one of them, or
 * hides itself, according to the type given to setErrorType.
 */
package com.evroren.framework

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Covers a screen while its content can't show: [NETWORK_ERROR], [NETWORK_LOADING], [NODATA] (with the
 * message of [setErrorMessage]), or gone for [HIDE_LAYOUT].
 */
class EmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context)
    private val message = TextView(context)

    /**
     * Starts hidden. The errorType initializer below runs after this block and writes HIDE_LAYOUT
     * again, so the two starting values must stay equal.
     */
    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        message.gravity = Gravity.CENTER
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setErrorType(HIDE_LAYOUT)
    }

    var errorType = HIDE_LAYOUT
        private set

    fun setErrorType(type: Int) {
        errorType = type
        // Any type other than HIDE_LAYOUT makes the layout visible, even an unknown one. An
        // unknown type then shows neither spinner nor message.
        visibility = if (type == HIDE_LAYOUT) View.GONE else View.VISIBLE
        progress.visibility = if (type == NETWORK_LOADING) View.VISIBLE else View.GONE
        message.visibility = if (type == NETWORK_ERROR || type == NODATA) View.VISIBLE else View.GONE
        // NODATA keeps whatever text is already there, whether it came from setErrorMessage or was
        // left by an earlier NETWORK_ERROR.
        if (type == NETWORK_ERROR) message.text = "网络连接失败"
    }

    fun setErrorMessage(msg: String?) {
        message.text = msg
    }

    companion object {
        const val NETWORK_ERROR = 1
        const val NETWORK_LOADING = 2
        const val NODATA = 3
        const val HIDE_LAYOUT = 4
    }
}
