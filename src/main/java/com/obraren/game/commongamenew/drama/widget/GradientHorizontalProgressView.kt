/*
 * Draws a pill-shaped track and, for progress above zero, a same-height pill filled with a
 * horizontal gradient. The pill's width is progress times the view width. setProgress clamps its
 * input to 0..1 and requests a redraw.
 */
package com.obraren.game.commongamenew.drama.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.obraren.game.commongamenew.R

/**
 * 渐变色横向进度条，进度取 0..1
 */
class GradientHorizontalProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mProgress: Float = 0f
    private val mRect = RectF()

    private val mStartColor = ContextCompat.getColor(context, R.color.dialog_gradient_start)
    private val mEndColor = ContextCompat.getColor(context, R.color.dialog_gradient_end)
    private val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_progress_bg)
    }
    private val mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setProgress(progress: Float) {
        mProgress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans the whole view width, not just the filled part, so a half-full bar
        // shows only the first half of the colour range. It is rebuilt on every size change, so
        // the fill paint has no shader until the first layout.
        mProgressPaint.shader =
            LinearGradient(0f, 0f, w.toFloat(), 0f, mStartColor, mEndColor, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the height as corner radius rounds both ends of the track and of the fill.
        val radius = height / 2f
        mRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint)
        if (mProgress > 0f) {
            mRect.set(0f, 0f, width * mProgress, height.toFloat())
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint)
        }
    }
}
