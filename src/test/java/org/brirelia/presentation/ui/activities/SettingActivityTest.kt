/*
 * Drives SettingActivity under Robolectric and checks it against AppPreferences. state renders the
 * five notification widgets and the five stored flags as two bit strings, followed by whether the
 * reminder options are visible. One comparison therefore shows that the screen and the preferences
 * changed together. The language test opens the screen once per code, then picks a language while
 * a SecurityManager traps the exit that follows. The session test logs out through the last
 * settings row and checks what was cleared. It then follows the started LoginFragmentActivity
 * through refused and successful sign-ins against the stub server.
 */
package org.brirelia.presentation.ui.activities

import android.app.*
import android.content.Intent
import android.database.DatabaseUtils
import android.view.*
import android.widget.*
import com.j256.ormlite.android.apptools.OpenHelperManager
import org.brirelia.*
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.model.*
import org.brirelia.presentation.ui.profile.model.*
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    // Every helper reads this activity, which open sets or the logout test assigns directly, so
    // one of those must come first.
    private lateinit var a: Activity

    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get().also { a = it }
    private fun tap(vararg ids: Int) = ids.forEach { a.findViewById<View>(it).performClick() }
    private fun next() = shadowOf(a).nextStartedActivity
    // Each call takes the next started intent off the queue, so consecutive calls read different
    // intents.
    private fun nextName() = next().component!!.className.substringAfterLast('.')
    // Maps each flag in list order to 1 or 0, so true, false, true becomes 101.
    private fun bits(values: List<Boolean>) = values.joinToString("") { if (it) "1" else "0" }

    /** Widgets, then stored values: events, day, hour, meetings, transport; reminders shown. */
    private fun state() = with(AppPreferences) {
        bits(listOf(R.id.events_switch, R.id.event_push_day_check, R.id.event_push_hour_check, R.id.meeeting_switch,
                R.id.transport_switch).map { a.findViewById<CompoundButton>(it).isChecked }) + " " +
                bits(listOf(notificationEventsSwitchState, notificationEventsDaysBeforeState, notificationEventsHoursBeforeState,
                        notificationMeetingsSwitchState, notificationTransportsSwitchState)) + " " +
                a.findViewById<View>(R.id.events_expanded_push).isShown
    }

    @Test
    fun switchesMirrorPreferencesAndWriteBack() {
        // With hour and meetings off before the screen opens, both strings start as 11001.
        AppPreferences.notificationEventsHoursBeforeState = false
        AppPreferences.notificationMeetingsSwitchState = false
        open()
        assertEquals("11001 11001 true", state())
        tap(R.id.meeeting_switch, R.id.transport_switch)
        assertEquals("11010 11010 true", state())
        tap(R.id.events_switch)
        // Turning events off also clears day and hour and hides their block; turning it on again
        // sets both, so hour ends on though it started off.
        assertEquals("00010 00010 false", state())
        tap(R.id.events_switch)
        assertEquals("11110 11110 true", state())
        tap(R.id.event_push_day_check)
        assertEquals("10110 10110 true", state())
        tap(R.id.event_push_hour_check)
        // Clearing the last remaining reminder choice turns events off as well.
        assertEquals("00010 00010 false", state())
    }

    @Test
    fun languageLabelAndPickRestartTheApp() {
        // The first two letters of each label are the stored code and the rest is the text
        // expected for it.
        for (label in listOf("enEnglish", "ruРусский", "ukУкраїнська", "plPolski")) {
            AppPreferences.userPrefLanguage = label.take(2)
            assertEquals(label.drop(2), open().findViewById<TextView>(R.id.txtlanguage).text.toString())
        }
        // The label's grandparent view is clicked to open the language dialog.
        val label = a.findViewById<TextView>(R.id.txtlanguage)
        (label.parent.parent as View).performClick()
        // checkPermission allows everything so the manager can be installed and removed; checkExit
        // throws, turning System.exit into an exception that carries its status.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val exit = assertThrows(SecurityException::class.java) { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) }
        // Removed right after the click so later code can exit normally.
        System.setSecurityManager(null)
        assertEquals("exit 0", exit.message)
        // Item 0 stores en and updates the label.
        assertEquals("en English", AppPreferences.userPrefLanguage + " " + label.text)
        // Three activities start in order: MainActivity, an intent in the home category, then
        // SettingActivity.
        assertEquals("MainActivity", nextName())
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME))
        assertEquals("SettingActivity", nextName())
    }

    /** The field whose error shows when one is empty. */
    private fun signIn(email: String, password: String): EditText {
        a.findViewById<EditText>(R.id.loginPassword).setText(password)
        a.findViewById<EditText>(R.id.loginEmail).setText(email)
        a.findViewById<View>(R.id.loginButton).performClick()
        // The field returned depends only on whether email is empty, so with both inputs filled it
        // is the password field.
        return a.findViewById(if (email.isEmpty()) R.id.loginEmail else R.id.loginPassword)
    }

    @Test
    fun logoutClearsTheSessionAndLoginStoresItAgain() {
        TestServer.start()
        AppPreferences.token = "token-anna"
        // The shared proxy's profile gets id 1 so the logout can be seen when its id drops to 0.
        val proxy = Model.instance().getProxy("profile.proxy") as ProfileProxy
        proxy.profile = Profile().apply { id = 1 }
        val db = OpenHelperManager.getHelper(App.instance, DatabaseHelper::class.java)
        // The message row lets the test see logout empty the table; the settings screen is then
        // opened and the last child of geoLayout's parent, the logout row, is clicked.
        db.writableDatabase.execSQL("INSERT INTO messages (message) VALUES ('hi')")
        (open().findViewById<View>(R.id.geoLayout).parent as ViewGroup).run { getChildAt(childCount - 1).performClick() }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestServer.waitFor { proxy.profile.id == 0 }
        // Both must hold: the user is logged out and the settings screen is finishing.
        assertFalse(AppPreferences.isUserLoggedIn || !a.isFinishing)
        assertEquals(LocationService::class.java.name, shadowOf(a.application).nextStoppedService.component!!.className)
        assertEquals(0, DatabaseUtils.queryNumEntries(db.readableDatabase, DatabaseHelper.MESSAGES_TABLE))
        OpenHelperManager.releaseHelper()
        val login = next()
        assertEquals(LoginFragmentActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        a = Robolectric.buildActivity(LoginFragmentActivity::class.java, login).setup().get()
        val required = a.getString(R.string.login_field_required)
        assertEquals(required, signIn("", "x").error.toString())
        assertEquals(required, signIn("x@y.z", "").error.toString())
        // cancelAll applies the filter to every queued request, so failing inside it shows that
        // neither empty-field attempt queued a request.
        RequestQueueUtil.getQueue(a).cancelAll { fail("sent $it"); true }
        signIn("anna@example.org", "wrong")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(a.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(AppPreferences.isUserLoggedIn || a.isFinishing)
        // After a refused login the screen stays open; a correct password finishes it.
        signIn("anna@example.org", "secret1")
        TestServer.waitFor { a.isFinishing }
        // A successful login stores the token and user id and fills the proxy's profile.
        assertEquals("token-anna 1 Anna", "${AppPreferences.token} ${AppPreferences.userId} ${proxy.profile.firstName}")
        val home = next()
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags)
    }
}
