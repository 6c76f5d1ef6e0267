/*
 * A pill-shaped bar like the gradient version but in one solid colour. progress is a property
 * whose setter clamps to 0..1 and requests a redraw.
 */
package com.obraren.game.commongamenew.drama.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.obraren.game.commongamenew.R

/**
 * 横向进度条，progress 取 0..1
 */
class HorizontalProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private val mRect = RectF()
    private val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_progress_bg)
    }
    private val mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_progress)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the height as corner radius rounds both ends. For example, a 300 by 20 px view at
        // progress 0.25 fills a bar 75 px wide with 10 px corners.
        val radius = height / 2f
        mRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint)
        if (progress > 0f) {
            mRect.set(0f, 0f, width * progress, height.toFloat())
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint)
        }
    }
}
