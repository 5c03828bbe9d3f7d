package com.evroren.weassist

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.materialspace.application.AppContext
import com.evroren.weassist.service.FloatViewService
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/** The voice recorder (hold to talk) and the floating window's service. */
@RunWith(RobolectricTestRunner::class)
class VoiceTest {
    val posted = mutableListOf<String>()

    @Subscribe(tags = [Tag("NEW_VOIVE_FILE")], thread = EventThread.MAIN_THREAD)
    fun onNewVoiceFile(path: String) {
        posted.add(path)
    }

    @Before
    fun listen() = RxBus.get().register(this)

    @After
    fun stop() = RxBus.get().unregister(this)

    private fun recorder(): Pair<BackFragmentActivity, Button> {
        val screen = Robolectric.buildActivity(BackFragmentActivity::class.java, Intent(AppContext._context, BackFragmentActivity::class.java)
            .putExtra("fragmentClassName", MyVoiceFragment::class.java.name).putExtra("voicetype", MyVoiceFragment.VOICE_TYPE_RECORD)).setup().get()
        return screen to screen.findViewById(R.id.btn_speak)
    }

    /** Holds the button for the time: the recorder measures wall time, its limit runs on the main looper. */
    private fun hold(button: Button, time: Duration) {
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 200f, 0))
        Thread.sleep(minOf(time.toMillis(), 2000))
        shadowOf(Looper.getMainLooper()).idleFor(time)
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 200f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTwoSecondPressPostsItsFileOnceAndTheListShowsIt() {
        val (screen, button) = recorder()
        hold(button, Duration.ofSeconds(2))
        assertEquals(1, posted.size)
        assertEquals(true, posted[0].endsWith(".mp3") && posted[0].contains("/my_voice/"))
        val child = (screen.fragment as MyVoiceFragment).childFragmentManager.fragments.filterIsInstance<MyVoiceChildFragment>().single()
        assertEquals(posted[0], child.files.first())
    }

    @Test
    fun aShortPressIsDiscardedAndTheTimeLimitPostsOnce() {
        val (_, button) = recorder()
        hold(button, Duration.ofMillis(500))
        assertEquals(0, posted.size)
        hold(button, Duration.ofSeconds(65))
        assertEquals(1, posted.size)
    }

    @Test
    fun theServiceShowsTheBallForFlag17AndRemovesItWhenDestroyed() {
        ShadowSettings.setCanDrawOverlays(true)
        val service = Robolectric.buildService(FloatViewService::class.java, Intent().putExtra("show_flag", 17)).create().startCommand(0, 1)
        val window = FloatWindow.getInstance(AppContext._context)
        assertNotNull(window.ball)
        assertNotNull(window.menu)
        service.destroy()
        assertNull(window.ball)
        assertNull(window.menu)
    }
}
