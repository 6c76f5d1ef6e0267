/*
 * Runs initView and then initData at most once per fragment instance. A fragment created without
 * delay does so from onViewCreated. A delayed one needs both a created view and a show request,
 * and runs from whichever of onViewCreated or onHiddenChanged comes second.
 */
package com.obraren.game.commongamenew.drama.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A fragment built with [delay] waits for its first onHiddenChanged(false) before it initialises.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int, private val delay: Boolean? = false) : Fragment(layoutId) {

    private var bInitialized = false
    /**
     * A null or false delay counts as a show request already made.
     */
    private var bShowRequested = delay != true

    val isRunning: Boolean
        get() = isAdded && activity?.let { !(it.isFinishing || it.isDestroyed) } == true

    abstract fun initView()

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (bShowRequested) {
            initOnce()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            bShowRequested = true
            if (view != null) {
                initOnce()
            }
        }
        super.onHiddenChanged(hidden)
    }

    private fun initOnce() {
        // Stops a second run when a delayed fragment is shown again, or shown after its view
        // already ran init.
        if (bInitialized) return
        bInitialized = true
        initView()
        initData()
    }

    /**
     * The provider is keyed to the host activity, so fragments of the same activity get the same
     * model instance.
     */
    fun <T : ViewModel> getActivityScopeViewModel(modelClass: Class<T>): T {
        return ViewModelProvider(requireActivity()).get(modelClass)
    }
}
