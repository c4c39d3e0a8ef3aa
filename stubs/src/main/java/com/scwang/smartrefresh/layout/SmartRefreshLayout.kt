/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here
 * serves: the members this app calls, written from its callers. It wraps one scrolling child;
 * pulling the child down past a threshold while it is at its top starts a refresh, which lasts
 * until finishRefresh().
 */
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Only child 0 is moved, as the content, and no header is drawn in the gap it leaves. The real
 * layout adds a default refresh header when none is given.
 */
class SmartRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RefreshLayout {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * The refresh starts once the content has moved 60dp. Because a move shifts the content by
     * half the finger's travel, that takes a 120dp pull.
     */
    private val threshold = 60 * resources.displayMetrics.density
    private var listener: OnRefreshListener? = null
    private var downY = 0f
    private var dragging = false
    var isRefreshing = false
        private set

    fun setOnRefreshListener(listener: OnRefreshListener): RefreshLayout {
        this.listener = listener
        return this
    }

    override fun finishRefresh(): RefreshLayout {
        isRefreshing = false
        content()?.animate()?.translationY(0f)?.setDuration(200)?.start()
        return this
    }

    private fun content(): View? = if (childCount > 0) getChildAt(0) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!isRefreshing && ev.y - downY > touchSlop &&
                content()?.canScrollVertically(-1) == false
            ) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val content = content() ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> if (dragging) content.translationY = ((event.y - downY) / 2).coerceAtLeast(0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                if (content.translationY >= threshold) {
                    isRefreshing = true
                    content.animate().translationY(threshold).setDuration(200).start()
                    listener?.onRefresh(this)
                } else {
                    content.animate().translationY(0f).setDuration(200).start()
                }
            }
        }
        return true
    }
}
