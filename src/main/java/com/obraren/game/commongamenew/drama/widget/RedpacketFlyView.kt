/*
 * Draws a rounded rectangle over the whole view with the text from setText centred on it in fake
 * bold. The text size is a third of the height and is reset on every draw, so it follows resizes.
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
 * 飞出的红包：红色圆角矩形，中间写着金额
 */
class RedpacketFlyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mText: String = ""
    private val mRect = RectF()

    private val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_red)
    }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_gold)
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    fun setText(text: String) {
        mText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // The corner radius is a sixth of the smaller side, for example 20 px for a 120 by 180 px
        // view.
        val corner = minOf(width, height) / 6f
        canvas.drawRoundRect(mRect, corner, corner, mBgPaint)

        mTextPaint.textSize = height / 3f
        // Ascent is negative, so shifting by half of descent plus ascent centres the glyphs
        // vertically on the middle line.
        val baseline = height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f
        canvas.drawText(mText, width / 2f, baseline, mTextPaint)
    }
}
