/*
 * Resizes the activity's content view to the part of the window still visible, so that a soft
 * keyboard over the bottom shrinks the layout instead of covering it. attach keeps no reference to
 * the instance; it lives on through the global-layout listener it registers. The first layout pass
 * records the content view's height. Each later pass that sees a new visible height sets the
 * layout params height and requests a layout.
 */
package com.calvero.client.ui.web

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.FrameLayout

/**
 * 软键盘弹出或收起时，按可见区域调整内容视图的高度。
 */
class KeyboardResizer private constructor(activity: Activity) {
    private val contentView: View
    private var firstLayout = true
    private var originalHeight = 0
    private var statusBarHeight = 0
    private var lastVisibleHeight = 0
    private var hostActivity: Activity? = null
    private val contentParams: FrameLayout.LayoutParams

    init {
        // Must run after setContentView: child 0 of the android.R.id.content FrameLayout is the
        // inflated root, and the FrameLayout.LayoutParams cast below depends on that parent.
        contentView = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
        contentView.getViewTreeObserver().addOnGlobalLayoutListener { this.onGlobalLayout() }
        contentParams = contentView.getLayoutParams() as FrameLayout.LayoutParams
    }

    private fun onGlobalLayout() {
        if (firstLayout) {
            // Recorded once, on the first layout pass, as the height to restore when the keyboard
            // hides.
            originalHeight = contentView.height
            firstLayout = false
        }
        adjustContentHeight()
    }

    private fun measureVisibleHeight(): Int {
        val frame = Rect()
        contentView.getWindowVisibleDisplayFrame(frame)
        return (frame.bottom - frame.top)
    }

    private fun adjustContentHeight() {
        val visibleHeight = measureVisibleHeight()
        // Skipping unchanged heights also stops the requestLayout below from retriggering itself
        // on the next layout pass.
        if (visibleHeight != lastVisibleHeight) {
            val rootHeight = contentView.rootView.height
            // Example: root 2000 and visible 1200 give hidden 800, which is more than 500, so the
            // height becomes 1200 plus statusBarHeight.
            val hiddenHeight = rootHeight - visibleHeight
            // 被遮挡部分超过根视图的四分之一时，认为软键盘已弹出
            if (hiddenHeight > rootHeight / 4) {
                if (Build.VERSION.SDK_INT >= 19) {
                    contentParams.height = rootHeight - hiddenHeight + statusBarHeight
                } else {
                    contentParams.height = rootHeight - hiddenHeight
                }
            } else {
                contentParams.height = originalHeight
            }
            contentView.requestLayout()
            lastVisibleHeight = visibleHeight
        }
    }

    companion object {
        fun attach(activity: Activity) {
            KeyboardResizer(activity)
        }
    }
}
