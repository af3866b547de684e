package org.brirelia

import android.app.Application

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

import org.brirelia.di.appModule
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // First: request headers, adapters and the home screen read the preferences.
        AppPreferences.init(this)
        Model.instance().registerProxy("event.proxy", EventProxy())
        Model.instance().registerProxy("profile.proxy", ProfileProxy())
        // A process holds one Koin; stopping first lets a new App (as in tests) start it again.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
    }

    companion object {
        lateinit var instance: App
    }
}
