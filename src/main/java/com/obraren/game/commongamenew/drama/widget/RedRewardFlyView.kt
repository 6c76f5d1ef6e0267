/*
 * Draws a circle that fills the smaller side of the view, with a centred dot whose radius is 35
 * percent of the circle's. The view holds no state, so its look depends only on its size.
 */
package com.obraren.game.commongamenew.drama.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.obraren.game.commongamenew.R

/**
 * 领奖时飞向余额的小红包：红色圆形，中间一枚金色圆点
 */
class RedRewardFlyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mRedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_red)
    }
    private val mGoldPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_gold)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // For example, a 40 by 60 px view gives a radius of 20 and a 7 px dot.
        val radius = minOf(width, height) / 2f
        canvas.drawCircle(cx, cy, radius, mRedPaint)
        canvas.drawCircle(cx, cy, radius * 0.35f, mGoldPaint)
    }
}
