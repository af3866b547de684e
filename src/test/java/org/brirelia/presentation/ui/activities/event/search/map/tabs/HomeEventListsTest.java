/*
 * Robolectric tests that drive the home event lists against the local TestServer: the company page
 * inside MainActivity, the all-events page with search and refresh, and the friends page for users
 * and guests. Before each test, signIn stores a token and user id, and guest cases later overwrite
 * the token with an empty string. Fragments are hosted either in MainActivity or in a bare
 * FragmentActivity through host. waitRows and scrollToEnd then poll until a list holds an exact
 * row count. Paging is checked by scrolling to the last row, which the tests expect to load the
 * next page, and by the scroll listener's isLastPage flag.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.brirelia.R;
import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.MainActivity;
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.features.search.entity.SearchParameters;
import org.brirelia.presentation.ui.model.Model;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeEventListsTest {

    /**
     * Starts the stub server and signs in, so every screen built afterwards starts as a signed-in
     * user unless the test clears the token first.
     */
    @Before
    public void signIn() {
        TestServer.start();
        AppPreferences.INSTANCE.setToken("token-anna");
        AppPreferences.INSTANCE.setUserId("1");
    }

    /**
     * Adds the fragment to a new FragmentActivity's content view with commitNow, so the fragment's
     * view exists when this returns; the activity itself is neither kept nor destroyed here.
     */
    static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Waits for exactly n rows, not at least n, so a list that still holds an earlier page or has
     * not yet cleared after a refresh keeps it waiting; MyEventListTest reuses it.
     */
    static void waitRows(HomeEventListFragment f, int n) {
        TestServer.waitFor(() -> f.getEventList().size() == n);
    }

    /**
     * Scrolls to the current last row, which the tests expect to request the next page, then waits
     * for the new total; for example 20 rows scrolled to index 19 must grow to 23 on the company
     * page.
     */
    static void scrollToEnd(HomeEventListFragment f, int expectedRows) {
        f.requireView().<RecyclerView>findViewById(R.id.listViewEvent).scrollToPosition(f.getEventList().size() - 1);
        waitRows(f, expectedRows);
    }

    /**
     * Signed-in home shows one tab, the company page fills 20 then 23 rows, tapping the first row
     * opens its details, and a refresh started from the pager reaches the page even after
     * recreation. A guest is sent to login and sees the empty view.
     */
    @Test
    public void homeShowsCompanyEventsPageByPageARowTapOpensTheEventAndOnlyAGuestGetsTheLogin() {
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = shown.get();
        // A signed-in start launches nothing, unlike the guest start at the end, which launches
        // the login screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        TabLayout tabs = home.findViewById(R.id.slidingTabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals(home.getString(R.string.app_name), tabs.getTabAt(0).getText());
        Fragment pager = home.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The pager adds its child page asynchronously, so the test waits for it before casting
        // the first child.
        TestServer.waitFor(() -> !pager.getChildFragmentManager().getFragments().isEmpty());
        MyEventInCompanyFragment page = (MyEventInCompanyFragment) pager.getChildFragmentManager().getFragments().get(0);
        waitRows(page, 20);
        // 23 rows in all after the second page, and after that the listener must report
        // isLastPage.
        scrollToEnd(page, 23);
        assertTrue(page.getMScrollListener().isLastPage());
        // Every row must belong to the user and carry the company id this page is expected to
        // filter on.
        for (Event e : page.getEventList()) assertTrue(e.getMy() && e.getCompanyId() == 8669);

        RecyclerView list = page.requireView().findViewById(R.id.listViewEvent);
        list.scrollToPosition(0);
        // The holder for position 0 exists only after the list lays out again following
        // scrollToPosition, hence the wait before the click.
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row must also be the open event held by the model's event proxy. The details
        // activity is then built from the captured intent, and its name field must match that
        // event.
        Event open = ((EventProxy) Model.instance().getProxy("event.proxy")).getOpenEvent();
        assertEquals(page.getEventList().get(0), open);
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, next).setup().get();
        assertEquals(open.getName(), ((TextView) details.findViewById(R.id.eventDetailsName)).getText().toString());

        // updateEvents runs on a separate thread. The page falls from 23 back to the first 20
        // rows, which shows the refresh reached it.
        new Thread(((BaseTabEventsFragment) pager)::updateEvents).start();
        waitRows(page, 20);

        // After a rotation the forwarded refresh reaches the restored page on screen.
        shown.recreate();
        // Recreation gives a new pager and page, so both are looked up again instead of reusing
        // pager and page.
        Fragment restored = shown.get().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        MyEventInCompanyFragment again = (MyEventInCompanyFragment) restored.getChildFragmentManager().getFragments().get(0);
        waitRows(again, 20);
        scrollToEnd(again, 23);
        // Growing the restored page to 23 first means the drop back to 20 proves the refresh
        // reached this new instance.
        new Thread(((BaseTabEventsFragment) restored)::updateEvents).start();
        waitRows(again, 20);

        // An empty token makes the next MainActivity start as a guest.
        AppPreferences.INSTANCE.setToken("");
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A guest start launches the login screen. The home list underneath still shows the
        // empty-list toast and its empty view.
        assertEquals(LoginFragmentActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        TestServer.waitFor(() -> "Event list are empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.eventsEmptyView).getVisibility());
    }

    /**
     * Pages the all-events list to its end, searches with and without a match, cancels the search,
     * and pulls to refresh.
     */
    @Test
    public void allEventsPageSearchCancelAndRefresh() {
        AllEventList all = host(AllEventList.Companion.newInstance());
        waitRows(all, 20);
        // 20, then 40, then 45 rows: two full pages and a short third one, after which isLastPage
        // must hold.
        scrollToEnd(all, 40);
        scrollToEnd(all, 45);
        assertTrue(all.getMScrollListener().isLastPage());

        // The search replaces the paged rows with its results, here 5 events whose names start
        // with the matched text.
        all.transferDataForSearch(new SearchParameters("mobile", null, null, null, null));
        waitRows(all, 5);
        for (Event e : all.getEventList()) assertTrue(e.getName().startsWith("Mobile Dev"));
        all.transferDataForSearch(new SearchParameters("no such event", null, null, null, null));
        // A search with no hits shows the empty-list toast and the empty view.
        TestServer.waitFor(() -> "Event list are empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, all.getEmptyView().getVisibility());

        // Cancelling drops the search and reloads the first unfiltered page of 20, hiding the
        // empty view again.
        all.cancelSearch();
        waitRows(all, 20);
        assertEquals(View.GONE, all.getEmptyView().getVisibility());
        scrollToEnd(all, 40);
        // onRefresh clears the rows during the call, so the size is 0 right after it, before the
        // first page arrives again.
        all.onRefresh();
        assertEquals(0, all.getEventList().size());
        waitRows(all, 20);
    }

    /**
     * For a user, the friends page holds only rows with friends attending; a guest gets the login
     * panel and no list.
     */
    @Test
    public void friendsEventsShowTheLoginPanelToGuestsAndFriendsEventsToUsers() {
        FriendsEventList user = host(FriendsEventList.Companion.newInstance());
        assertEquals(View.GONE, user.getNeedLoginLnr().getVisibility());
        // Loads through the presenter directly and waits for the first non-empty result, which
        // must be exactly one page of 20.
        user.getPresenter().loadEvents(true);
        TestServer.waitFor(() -> !user.getEventList().isEmpty());
        assertEquals(20, user.getEventList().size());
        for (Event e : user.getEventList()) assertTrue(e.getFriendsCount() > 0);

        // Only a fragment created after the token is cleared starts in the guest state, so a
        // second fragment is hosted.
        AppPreferences.INSTANCE.setToken("");
        FriendsEventList guest = host(FriendsEventList.Companion.newInstance());
        assertEquals(View.VISIBLE, guest.getNeedLoginLnr().getVisibility());
        assertEquals(View.GONE, guest.requireView().findViewById(R.id.listViewEvent).getVisibility());
    }
}
