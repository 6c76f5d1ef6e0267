/*
 * Keeps the application in a static field for getContext, then starts the business SDK and loads
 * the drama cache; getContext before onCreate throws.
 */
package com.obraren.game.commongamenew

import android.app.Application
import android.content.Context
import com.relax.game.business.api.GameBusinessSdk
import unnamed.DramaDataCache

class GameApplication : Application() {

    companion object {
        private lateinit var sContext: Context

        fun getContext(): Context = sContext
    }

    override fun onCreate() {
        super.onCreate()
        sContext = this
        GameBusinessSdk.init(this)
        DramaDataCache.load(this)
    }
}
