/*
 * Launcher activity that adds the event tabs fragment once and opens login on top for a guest. It
 * also starts the location service when the user has enabled it.
 */
package org.brirelia.presentation.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.event.search.map.tabs.BaseTabEventsFragment
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity

/**
 * Launcher: hosts the home event tabs; a guest gets the login screen over them.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only on a fresh start: after recreation the fragment manager restores the tabs, and
        // login does not open again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.mainContainer, BaseTabEventsFragment.newInstance())
                    .commit()
            if (!AppPreferences.isUserLoggedIn()) {
                startActivity(Intent(this, LoginFragmentActivity::class.java))
            }
        }
        // Runs on every recreation too; starting a running service does not create a second
        // instance.
        if (AppPreferences.isEnableShowMyGPSLocation) {
            Utils.startLocationService(this)
        }
    }
}
