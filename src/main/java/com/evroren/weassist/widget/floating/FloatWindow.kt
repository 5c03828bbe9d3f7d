/*
 * A single instance, built on the application context, holds a show flag and the two overlay views
 * it has added. Each refresh method compares its bit in the flag with whether its view is
 * attached. It adds the view when needed, keeps one already there, or removes it and returns null.
 * Callers therefore set or clear the flag, then call refresh to apply it. Tapping the ball toggles
 * the menu bit and refreshes the menu, and the menu's single entry relaunches the app.
 */
package com.evroren.weassist.widget.floating

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import ext.assist.res.R

/**
 * The assistant's floating ball and its menu over other apps, through WindowManager. The show flag's bits
 * say which show: [FLAG_BALL], [FLAG_MENU] (17 = both). Nothing shows without the overlay permission.
 */
class FloatWindow private constructor(private val context: Context) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * setShowFlag replaces the whole value; for example, setting 1 hides the menu at its next
     * refresh.
     */
    private var showFlag = 0
    var ball: View? = null
        private set
    var menu: View? = null
        private set

    fun setShowFlag(flag: Int) {
        showFlag = flag
    }

    /**
     * The views stay until the refresh methods run with the cleared flag.
     */
    fun clearShowFlag() {
        showFlag = 0
    }

    fun refreshFloatBall() {
        ball = refresh(ball, showFlag and FLAG_BALL != 0, Gravity.END or Gravity.CENTER_VERTICAL) {
            TextView(context).apply {
                setBackgroundResource(R.drawable.bg_float_ball)
                gravity = Gravity.CENTER
                text = "助手"
                setTextColor(0xFFFFFFFF.toInt())
                // xor flips only the menu bit: 1 becomes 17 and 17 becomes 1.
                setOnClickListener { showFlag = showFlag xor FLAG_MENU; refreshFloatMenu() }
            }
        }
    }

    fun refreshFloatMenu() {
        menu = refresh(menu, showFlag and FLAG_MENU != 0, Gravity.END or Gravity.BOTTOM) {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(0xEEFFFFFF.toInt())
                addView(TextView(context).apply {
                    text = "返回应用"
                    setPadding(32, 24, 32, 24)
                    setOnClickListener {
                        // FLAG_ACTIVITY_NEW_TASK is needed because context is the application
                        // context, not an activity. When there is no launch intent, nothing
                        // happens.
                        context.packageManager.getLaunchIntentForPackage(context.packageName)
                            ?.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)?.let { context.startActivity(it) }
                    }
                })
            }
        }
    }

    private fun refresh(current: View?, show: Boolean, gravity: Int, create: () -> View): View? {
        // Below Android M the overlay needs no runtime grant; from M on, canDrawOverlays must
        // return true.
        val allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
        if (show && allowed) {
            // An attached view is returned as it is, so repeated refreshes never add it twice.
            if (current != null) return current
            // TYPE_APPLICATION_OVERLAY from Android O, TYPE_PHONE before it. FLAG_NOT_FOCUSABLE
            // leaves key input to the window below.
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
            params.gravity = gravity
            val view = create()
            windowManager.addView(view, params)
            return view
        }
        // Reached when the view is to be hidden or when the permission is gone, so a revoked
        // permission also removes an attached view.
        current?.let { windowManager.removeView(it) }
        return null
    }

    companion object {
        const val FLAG_BALL = 1
        const val FLAG_MENU = 16
        private var instance: FloatWindow? = null

        @JvmStatic
        fun getInstance(context: Context): FloatWindow =
            instance ?: FloatWindow(context.applicationContext).also { instance = it }
    }
}
