/*
 * Robolectric tests for MyEventList, hosted in a bare FragmentActivity that is kept in host and
 * destroyed after each test. The first test seeds the ORMLite event cache through cached and goes
 * offline to show that cached row. It then goes back online to page the server list into the cache
 * and feeds each Volley error type to the error listener; a 401 from an expired token empties both
 * the list and the cache. The second test shows the tickets variant for a user and the login panel
 * for a guest. Row waits and scrolling reuse HomeEventListsTest's helpers.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.brirelia.R;
import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyEventListTest {
    /**
     * Set by open and destroyed in close. The tickets test destroys its first host itself before
     * open replaces it, so close only handles the last one.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void signIn() {
        TestServer.start();
        AppPreferences.INSTANCE.setToken("token-anna");
        AppPreferences.INSTANCE.setUserId("1");
    }

    @After
    public void close() {
        host.destroy();
    }

    /**
     * Each call builds a new host activity and overwrites the field, so any earlier host must be
     * destroyed before calling it again.
     */
    private MyEventList open(MyEventList list) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    /** Runs on the event cache: seeds a row (when given) and returns the user's cached rows. */
    private static int cached(Event seed) throws Exception {
        // Gets the ORMLite helper and its Event DAO on each call and releases the helper at the
        // end. Only rows with is_my true are counted, whether seeded here or stored by the list.
        Dao<Event, Long> dao = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getDao(Event.class);
        if (seed != null) dao.create(seed);
        int rows = dao.queryForEq("is_my", true).size();
        OpenHelperManager.releaseHelper();
        return rows;
    }

    @Test
    public void cachedRowsFirstThenServerPagesThenErrorBranches() throws Exception {
        // Id 7 and this name are what the offline check reads back from the list.
        Event saved = new Event();
        saved.setId(7);
        saved.setName("Saved offline");
        saved.setMy(true);
        cached(saved);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is saved so it can be restored once the offline start has been
        // checked.
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, the list shows only the cached row, exactly one.
        shadowOf(net).setActiveNetworkInfo(null);
        MyEventList list = open(MyEventList.Companion.newInstance());
        TestServer.waitFor(() -> list.getEventList().size() == 1);
        assertEquals("Saved offline", list.getEventList().get(0).getName());

        shadowOf(net).setActiveNetworkInfo(online);
        // Back online, updateEvents fetches from the server, and the first page of 20 replaces the
        // single cached row.
        list.updateEvents();
        HomeEventListsTest.waitRows(list, 20);
        String first = list.getEventList().get(0).getName();
        // 26 rows over two pages. The cache then holds 27, one more than the server rows, with the
        // seeded row still counted.
        HomeEventListsTest.scrollToEnd(list, 26);
        assertTrue(list.getMScrollListener().isLastPage());
        assertEquals(27, cached(null));

        // The error listener is called directly. Offline and timeout errors each toast their own
        // message, and a ServerError leaves the 26 rows in place.
        list.getErrorListener().onErrorResponse(new NoConnectionError());
        assertEquals(list.getString(R.string.err_oops_looks_like_we_are_offline), ShadowToast.getTextOfLatestToast());
        list.getErrorListener().onErrorResponse(new TimeoutError());
        assertEquals("Oops. Timeout error!", ShadowToast.getTextOfLatestToast());
        list.getErrorListener().onErrorResponse(new ServerError());
        assertEquals(26, list.getEventList().size());

        // An error empties the list; a pull-to-refresh then asks for the first page again.
        list.getErrorListener().onErrorResponse(new AuthFailureError());
        assertEquals(0, list.getEventList().size());
        // The refresh reloads page one: the first name matches the one seen before, and the
        // listener is no longer on the last page.
        list.onRefresh();
        HomeEventListsTest.waitRows(list, 20);
        assertEquals(first, list.getEventList().get(0).getName());
        assertFalse(list.getMScrollListener().isLastPage());

        // The session has expired: the server answers 401, and the user's saved events are dropped.
        AppPreferences.INSTANCE.setToken("token-expired");
        // The wait is on the empty view; once it shows, both the list and the cached rows must be
        // empty.
        list.updateEvents();
        TestServer.waitFor(() -> list.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(0, list.getEventList().size());
        assertEquals(0, cached(null));
    }

    @Test
    public void ticketsOnlyForUsersAndTheLoginPanelForGuests() {
        Bundle tickets = new Bundle();
        tickets.putBoolean(MyEventList.KEY_IS_MY_TICKETS, true);
        MyEventList list = open(MyEventList.Companion.newInstance(tickets));
        HomeEventListsTest.waitRows(list, 8);
        for (Event e : list.getEventList()) assertTrue(e.isTicket());
        // Destroyed here because open replaces host, and close destroys only the last one.
        host.destroy();

        AppPreferences.INSTANCE.setToken("");
        // A guest sees the login panel with the need-login text, and the list is hidden.
        MyEventList guest = open(MyEventList.Companion.newInstance());
        assertEquals(View.VISIBLE, guest.getNeedLoginLnr().getVisibility());
        assertEquals(guest.getString(R.string.need_login_text), guest.getLoginTextDesc().getText().toString());
        assertEquals(View.GONE, guest.requireView().findViewById(R.id.listViewEvent).getVisibility());
    }
}
