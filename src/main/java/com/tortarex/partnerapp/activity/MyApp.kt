package com.tortarex.partnerapp.activity

import android.app.Application
import com.tortarex.partnerapp.utils.AppPrefs

/** The Application: the global Context for code that has none. */
class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /** Logging out (false) ends the stored session. */
    fun setLoggedInChem(loggedIn: Boolean) {
        if (!loggedIn) {
            AppPrefs.clearAppPreferences(this)
        }
    }

    companion object {
        private lateinit var instance: MyApp

        @JvmStatic
        fun getInstance() = instance
    }
}
