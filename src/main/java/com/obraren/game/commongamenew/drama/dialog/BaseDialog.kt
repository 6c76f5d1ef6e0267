/*
 * Shared base for the dialogs in this package. onCreate inflates the subclass's layout and applies
 * the cancel flag to both back presses and outside touches. It then makes the window full width
 * over a transparent background, so the layout alone sets the look. setDialogListener stores the
 * two Runnables that subclass buttons run.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.obraren.game.commongamenew.R

/**
 * 弹窗基类：全宽、透明背景，布局由子类给出
 */
abstract class BaseDialog(
    activity: Activity,
    @LayoutRes private val layoutId: Int,
    private val cancelable: Boolean = true
) : Dialog(activity, R.style.dialog_common) {

    protected var mPositiveListener: Runnable? = null
    protected var mNegativeListener: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Runs last, after the content view exists, so subclasses can find their views and may
        // override the window size set just above.
        initView()
    }

    abstract fun initView()

    fun setDialogListener(onPositiveClick: Runnable?, onNegativeClick: Runnable? = null) {
        mPositiveListener = onPositiveClick
        mNegativeListener = onNegativeClick
    }

    fun setDimAmount(amount: Float) {
        window?.setDimAmount(amount)
    }
}
