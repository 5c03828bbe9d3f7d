package com.evroren.materialspace

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Robolectric's part of the start command (run.sh): the app from its real start (AppContext.onCreate, then
 * the launcher through setup()) against the server that -Dmaterialspace.server names; prints the texts the
 * window shows and writes it as target/app-window.png. Not one of the tests: run.sh asks for it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppContext::class, qualifiers = "w360dp-h640dp-xhdpi")
class AppRun {
    @Test
    fun start() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // three seconds for the first pages to arrive from the server
        val loaded = System.currentTimeMillis() + 3000
        idleUntil { System.currentTimeMillis() > loaded }
        val window = launcher.window.decorView
        println("== the launcher shows:")
        texts(window).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/app-window.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== window picture: target/app-window.png")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
