package org.brirelia.app.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.j256.ormlite.android.apptools.OpenHelperManager

import org.brirelia.App
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.db.DatabaseHelper

object Utils {

    @JvmOverloads
    fun showToast(@StringRes resId: Int, long: Boolean = false) {
        Toast.makeText(App.instance, resId, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /**
     * Forgets the signed-in user (token and user id) on logout.
     */
    fun resetPreference() {
        AppPreferences.token = ""
        AppPreferences.userId = ""
    }

    fun clearMessageTable() {
        val helper = OpenHelperManager.getHelper(App.instance, DatabaseHelper::class.java)
        helper.writableDatabase.delete(DatabaseHelper.MESSAGES_TABLE, null, null)
        OpenHelperManager.releaseHelper()
    }

    /**
     * Stand-in: the app carries no social network SDK, so there is no social session to close.
     */
    @JvmStatic
    fun disconnectFromFacebook() {
    }
}
