/*
 * Tests, under Robolectric, for the hold-to-talk recorder in MyVoiceFragment and for the floating
 * assistant started from ForwardDescActivity. Each test registers itself on RxBus and collects in
 * posted the file paths sent under the "NEW_VOIVE_FILE" tag. hold drives a press on btn_speak
 * through real touch events. Both real time and the main looper's clock must advance, because a
 * recording's length and its time limit are measured on different clocks. The last test checks
 * both the overlay permission path and the service lifecycle of FloatWindow's views.
 */
package com.evroren.weassist

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.ui.activity.MainActivity
import com.evroren.weassist.service.FloatViewService
import com.evroren.weassist.ui.activity.operations.ForwardDescActivity
import com.evroren.weassist.ui.fragment.MyVoiceChildFragment
import com.evroren.weassist.ui.fragment.MyVoiceFragment
import com.evroren.weassist.widget.floating.FloatWindow
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import ext.assist.res.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/** The voice recorder (hold to talk) and the floating assistant, started from a function's page. */
@RunWith(RobolectricTestRunner::class)
class VoiceTest {
    /**
     * Paths received from the bus during one test, in order of arrival. The asserts count them to
     * check that each recording is posted once.
     */
    val posted = mutableListOf<String>()

    /**
     * Delivery happens on the main thread, so a post is only seen after the main looper is idled,
     * as hold does at its end.
     */
    @Subscribe(tags = [Tag("NEW_VOIVE_FILE")], thread = EventThread.MAIN_THREAD)
    fun onNewVoiceFile(path: String) {
        posted.add(path)
    }

    /**
     * Runs before each test. Without this registration onNewVoiceFile never runs and every count
     * would stay 0.
     */
    @Before
    fun listen() = RxBus.get().register(this)

    @After
    fun stop() = RxBus.get().unregister(this)

    /**
     * setup() takes the activity through create, start and resume, so the fragment named by the
     * extra is already in place when a test finds btn_speak.
     */
    private fun recorderScreen() = Robolectric.buildActivity(BackFragmentActivity::class.java, Intent(AppContext._context, BackFragmentActivity::class.java)
        .putExtra("fragmentClassName", MyVoiceFragment::class.java.name).putExtra("voicetype", MyVoiceFragment.VOICE_TYPE_RECORD)).setup()

    private fun recorder(): Pair<BackFragmentActivity, Button> {
        val screen = recorderScreen().get()
        return screen to screen.findViewById(R.id.btn_speak)
    }

    /** Holds the button for the time: the recorder measures wall time, its limit runs on the main looper. */
    private fun hold(button: Button, time: Duration, slideUp: Boolean = false) {
        val now = SystemClock.uptimeMillis()
        // All events of one press share the down time now. Down is at y=200; the optional move
        // goes to y=50, 150 px upward.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 200f, 0))
        if (slideUp) button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10f, 50f, 0))
        // Real sleep is capped at 2 s, but the looper is advanced by the full time. A 500 ms hold
        // sleeps 500 ms and idles 500 ms, while a 65 s hold sleeps only 2 s yet runs 65 s of
        // main-looper tasks, so the limit fires before the release.
        Thread.sleep(minOf(time.toMillis(), 2000))
        shadowOf(Looper.getMainLooper()).idleFor(time)
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 200f, 0))
        // Runs what the release scheduled on the main thread, including bus delivery, before the
        // test's asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTwoSecondPressPostsItsFileOnceAndTheListShowsIt() {
        val (screen, button) = recorder()
        hold(button, Duration.ofSeconds(2))
        assertEquals(1, posted.size)
        assertEquals(true, posted[0].endsWith(".mp3") && posted[0].contains("/my_voice/"))
        // single() fails unless the fragment holds exactly one MyVoiceChildFragment. Its newest
        // file must be the path just posted.
        val child = (screen.fragment as MyVoiceFragment).childFragmentManager.fragments.filterIsInstance<MyVoiceChildFragment>().single()
        assertEquals(posted[0], child.files.first())
    }

    @Test
    fun aShortPressIsDiscardedAndTheTimeLimitPostsOnce() {
        val (_, button) = recorder()
        hold(button, Duration.ofMillis(500))
        assertEquals(0, posted.size)
        // The limit fires while the button is still held. The release that follows must not post a
        // second file, so the count goes from 0 to exactly 1.
        hold(button, Duration.ofSeconds(65))
        assertEquals(1, posted.size)
    }

    @Test
    fun aPressSlidUpIsDiscardedAndTheNextPressIsKept() {
        val (_, button) = recorder()
        hold(button, Duration.ofSeconds(2), slideUp = true)
        assertEquals(0, posted.size)
        // Checks that a slide-up press only discards itself, so the next normal press still posts.
        hold(button, Duration.ofSeconds(2))
        assertEquals(1, posted.size)
    }

    @Test
    fun aClosedRecorderLeavesTheBus() {
        val screen = recorderScreen()
        val recorder = screen.get().fragment as MyVoiceFragment
        // destroy() takes the screen through to onDestroy, where the fragment must have left the
        // bus.
        screen.destroy()
        // the bus no longer holds it, so it has nothing of it to let go
        assertThrows(IllegalArgumentException::class.java) { RxBus.get().unregister(recorder) }
    }

    @Test
    fun aFunctionPageAsksForOverlaysThenStartsTheAssistantWhoseMenuReturnsToTheApp() {
        val page = Robolectric.buildActivity(ForwardDescActivity::class.java).setup().get()
        val content = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // single() fails unless exactly one direct child is a Button with this text.
        val start = (0 until content.childCount).map { content.getChildAt(it) }.single { it is Button && it.text == "开启悬浮助手" }
        ShadowSettings.setCanDrawOverlays(false)
        start.performClick()
        val asked = shadowOf(page).nextStartedActivity
        // While overlays are refused, the click opens the overlay permission screen for this
        // package and starts no service.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to "package:" + page.packageName, asked.action to asked.dataString)
        assertNull(shadowOf(page).nextStartedService)

        ShadowSettings.setCanDrawOverlays(true)
        start.performClick()
        // The service is built from the very intent the click sent. startCommand passes flags 0
        // and start id 1.
        val service = Robolectric.buildService(FloatViewService::class.java, shadowOf(page).nextStartedService).create().startCommand(0, 1)
        val window = FloatWindow.getInstance(AppContext._context)
        assertEquals("助手", (window.ball as TextView).text)
        (window.menu as ViewGroup).getChildAt(0).performClick()
        // The menu starts MainActivity through the application, not the page, so the application's
        // shadow is checked.
        assertEquals(MainActivity::class.java.name, shadowOf(page.application).nextStartedActivity.component!!.className)
        // Destroying the service must remove both of FloatWindow's views, leaving ball and menu
        // null.
        service.destroy()
        assertNull(window.ball)
        assertNull(window.menu)
    }
}
