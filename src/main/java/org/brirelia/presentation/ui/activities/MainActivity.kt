package org.brirelia.presentation.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.event.search.map.tabs.BaseTabEventsFragment

/**
 * Launcher: hosts the home event tabs.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.mainContainer, BaseTabEventsFragment.newInstance())
                    .commit()
        }
        if (AppPreferences.isEnableShowMyGPSLocation) {
            Utils.startLocationService(this)
        }
    }
}
