/*
 * Adds two helpers: a ViewModel scoped to this activity, the same instance on each call for a
 * class, and isRunning, which is false once the activity is finishing or destroyed.
 */
package com.obraren.game.commongamenew.activity

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

open class BaseActivity(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId) {

    fun <T : ViewModel> getActivityScopeViewModel(modelClass: Class<T>): T {
        return ViewModelProvider(this).get(modelClass)
    }

    fun isRunning(): Boolean {
        return !(isFinishing || isDestroyed)
    }
}
