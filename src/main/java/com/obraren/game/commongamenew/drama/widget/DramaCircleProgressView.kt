/*
 * Draws a filled inner circle, a full track ring and a progress arc. The arc starts at the top and
 * runs clockwise for progress times 360 degrees. setProgress clamps its input to 0..1 and requests
 * a redraw.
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
 * 圆形奖励进度：红色圆底，外圈按 0..1 画出进度弧
 */
class DramaCircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mProgress: Float = 0f
    private val mRect = RectF()
    private val mStrokeWidth = 4f * resources.displayMetrics.density

    private val mInnerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_red)
    }
    private val mTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_progress_bg)
        style = Paint.Style.STROKE
        strokeWidth = mStrokeWidth
    }
    private val mArcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_gold)
        style = Paint.Style.STROKE
        strokeWidth = mStrokeWidth
        strokeCap = Paint.Cap.ROUND
    }

    fun setProgress(progress: Float) {
        mProgress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The ring's centre line sits half a stroke inside the smaller side, so the stroke stays
        // inside the view. For example, 100 px wide at density 2 gives an 8 px stroke and a radius
        // of 46.
        val radius = minOf(width, height) / 2f - mStrokeWidth / 2f
        // The disc ends half a stroke inside the ring's centre line, which is its inner edge (42
        // px in the example above).
        canvas.drawCircle(cx, cy, radius - mStrokeWidth / 2f, mInnerPaint)
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawArc(mRect, 0f, 360f, false, mTrackPaint)
        canvas.drawArc(mRect, -90f, 360f * mProgress, false, mArcPaint)
    }
}
