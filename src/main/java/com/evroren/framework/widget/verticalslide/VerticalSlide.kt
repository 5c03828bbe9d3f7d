/*
 * A two-page vertical pager: children are laid out one view-height apart and the group scrolls
 * between them. onInterceptTouchEvent takes a gesture only when the current page can scroll no
 * further that way; onTouchEvent then drags the scroll and, on release, snaps to a page by a
 * quarter-height threshold. currentPage is the state shared by touch handling and layout.
 */
package com.evroren.framework.widget.verticalslide

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * Two pages, its first child above its second, each as tall as the view. Dragging up past the end of the
 * first page shows the second; dragging down at the top of the second goes back to the first.
 */
class VerticalSlide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * Moves shorter than this from the down point stay with the child.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Start of the gesture, for the slop test.
     */
    private var downY = 0f
    /**
     * Previous move position, so each move scrolls only by its own step.
     */
    private var lastY = 0f

    /** 0 while the first page shows, 1 for the second. */
    var currentPage = 0
        private set

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Takes the full size offered, and passes the same specs to the children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val h = b - t
        for (i in 0 until minOf(childCount, 2)) {
            // Child i spans i*h to (i+1)*h: for h 1000 the second page sits at 1000 to 2000;
            // children past the second are not laid out.
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h)
        }
        // Keeps the shown page in view after a relayout or size change.
        scrollTo(0, currentPage * h)
    }

    private fun page(): View? = getChildAt(currentPage)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.y; lastY = ev.y }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // Dragged up beyond slop while the first page can scroll no further down.
                val pulledUpAtEnd = currentPage == 0 && dy < -touchSlop && page()?.canScrollVertically(1) != true
                val pulledDownAtTop = currentPage == 1 && dy > touchSlop && page()?.canScrollVertically(-1) != true
                // True hands the rest of the gesture to onTouchEvent.
                return pulledUpAtEnd || pulledDownAtTop
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Finger moving up raises scrollY, clamped between the pages: scrollY 0, lastY
                // 800, y 700 gives 100.
                val target = (scrollY - (ev.y - lastY)).toInt().coerceIn(0, height)
                scrollTo(0, target)
                lastY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val moved = scrollY - currentPage * height
                // More than a quarter changes page: height 1000, scrolled 300 from page 0 goes to
                // page 1; 200 springs back.
                if (currentPage == 0 && moved > height / 4) currentPage = 1
                else if (currentPage == 1 && moved < -height / 4) currentPage = 0
                // Jumps without animation.
                scrollTo(0, currentPage * height)
            }
        }
        // True for every event, so a down that no child takes also keeps the gesture here.
        return true
    }
}
