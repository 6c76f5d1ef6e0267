/*
 * A rounded tip label. showTips attaches it to the top activity's decor view, centred horizontally
 * at the top or bottom edge, and hideTips detaches it. The one view can move between pages because
 * each show first removes it from its current parent.
 */
package com.obraren.game.commongamenew.drama.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.obraren.game.commongamenew.R

/**
 * 激励视频播放时浮在当前页面上的提示条
 */
class AdTipsView(context: Context) : AppCompatTextView(context) {

    init {
        val density = resources.displayMetrics.density
        setTextColor(ContextCompat.getColor(context, R.color.dialog_tips_text))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.CENTER
        val padding = (12 * density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.dialog_tips_bg))
            cornerRadius = 16 * density
        }
    }

    /**
     * @param top 为 true 时提示在页面顶部，否则在底部
     */
    fun showTips(tips: CharSequence, top: Boolean) {
        // The view is detached from any earlier parent before it is re-added, since addView throws
        // for a view that still has one.
        text = tips
        (parent as? ViewGroup)?.removeView(this)

        // 优先放在当前最上层的页面（激励视频可能在另一个页面上播放）
        val activity = ActivityUtils.getTopActivity() ?: (context as? Activity) ?: return
        // With no activity or decor view, the tip stays detached, though its text has already
        // changed.
        val decorView = activity.window?.decorView as? ViewGroup ?: return
        val margin = (48 * resources.displayMetrics.density).toInt()
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_HORIZONTAL or (if (top) Gravity.TOP else Gravity.BOTTOM)
        )
        // Both margins are set so the gap applies whichever edge the gravity picks. At density 3
        // the 48 dp margin is 144 px.
        params.topMargin = margin
        params.bottomMargin = margin
        decorView.addView(this, params)
    }

    fun hideTips() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
