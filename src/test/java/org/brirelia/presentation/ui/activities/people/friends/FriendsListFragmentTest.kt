/*
 * Robolectric tests for FriendsListFragment. Each test instance builds its own host activity and
 * fragment, because JUnit creates a fresh instance for every test. open sets the token and
 * attaches the fragment. next reads the next started activity as its class simple name joined with
 * one string extra. The first test checks loading, sorted names, row and meeting taps, and the
 * toast for a person without a profile; the second adds a user without friends and waits for the
 * empty view.
 */
package org.brirelia.presentation.ui.activities.people.friends

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.brirelia.*
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.stub.Users
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FriendsListFragmentTest {
    /**
     * Property initialisers run in declaration order before init, so the host exists before the
     * server starts; only the fragment talks to the server.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = FriendsListFragment.newInstance()

    init { TestServer.start() }
    /**
     * The token is written before the fragment is attached, so the fragment is attached already
     * signed in as that token's user.
     */
    private fun open(token: String): View {
        AppPreferences.token = token
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /**
     * Robolectric's nextStartedActivity consumes the most recently started intent, so each call
     * pops one launch; for example a profile screen started with extra 5 reads as
     * ProfileFragmentActivity5.
     */
    private fun next(extra: String) = shadowOf(host).nextStartedActivity.let { it.component!!.className.substringAfterLast('.') + it.getStringExtra(extra) }

    @Test
    fun friendsShowSortedAndOpenProfileOrMeeting() {
        val view = open("token-anna")
        val list = view.findViewById<RecyclerView>(R.id.friends_list)
        val loading = view.findViewById<View>(R.id.progressBar)
        assertTrue(loading.isShown)
        TestServer.waitFor { list.adapter != null }
        assertFalse(loading.isShown)
        // A manual measure and a 1080 by 1920 layout give the list child views to read, and
        // childCount counts only the rows laid out.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.peopleName).text }
        // The names must come out in alphabetical order.
        assertEquals("[Iryna Hrytsenko, Olena Bondar, Petro Shevchuk, Taras Melnyk]", names.toString())
        // The row tap starts the profile screen and the second row's button starts the meeting
        // screen. Because next pops the latest launch first, the meeting launch is read before the
        // profile launch.
        list.getChildAt(0).performClick()
        list.getChildAt(1).findViewById<View>(R.id.meetingButton).performClick()
        // A default CheckInPeopleResponse passed to onItemClick yields the no-profile toast
        // checked next.
        fragment.onItemClick(CheckInPeopleResponse(), false)
        assertEquals(host.getString(R.string.user_have_not_profile), ShadowToast.getTextOfLatestToast())
        assertEquals("MeetingActivityNew3", next("key_user_id"))
        assertEquals("ProfileFragmentActivity5", next("key_profile_id"))
    }

    @Test
    fun noFriendsShowTheEmptyView() {
        // Adds a user with id 9 and its own token to the stub users, so signing in with that token
        // finds no friends.
        Users.all().add(JsonObject().apply { addProperty("id", 9); addProperty("token", "token-loner") })
        val empty = open("token-loner").findViewById<View>(R.id.emptyView)
        TestServer.waitFor { empty.isShown }
    }
}
