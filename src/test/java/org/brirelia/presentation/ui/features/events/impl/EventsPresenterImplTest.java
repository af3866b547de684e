/*
 * A single Robolectric test that drives EventsPresenter, obtained from Koin, with an AllEventList
 * fragment as its view. After the fragment's own first page loads, the presenter is bound to the
 * fragment. pages then walks each list type: set the type, refresh to a 20-row first page, request
 * the next page, wait for the expected total and check every row. The test ends with a filtered
 * search, then a search with a bad date that shows the server's message and the empty view, then a
 * cancel back to 20 rows.
 */
package org.brirelia.presentation.ui.features.events.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.function.Predicate;

import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.search.map.tabs.AllEventList;
import org.brirelia.presentation.ui.features.events.EventsPresenter;
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList;
import org.brirelia.presentation.ui.features.search.entity.SearchParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsPresenterImplTest {
    private AllEventList view;
    private EventsPresenter presenter;

    /** Pages the list type from the start: the first page, then the next one; checks each row. */
    private void pages(TypeOfEventList type, int second, Predicate<Event> each) {
        presenter.initTypeOfList(type);
        // Refreshing restarts at the first page, so each type begins at 20 whatever the previous
        // type left in the list.
        presenter.onRefreshEvents();
        TestServer.waitFor(() -> view.getEventList().size() == 20);
        presenter.nextPagination();
        TestServer.waitFor(() -> view.getEventList().size() == second);
        // The assertion message names the type and the row, so a failing predicate shows which one
        // broke.
        for (Event e : view.getEventList()) assertTrue(type + " " + e.getName(), each.test(e));
    }

    @Test
    public void eachListTypeSendsItsFiltersAndAServerErrorShowsItsMessage() {
        TestServer.start();
        AppPreferences.INSTANCE.setToken("token-anna");
        AppPreferences.INSTANCE.setUserPrefLanguage("uk");
        view = AllEventList.Companion.newInstance();
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, view).commitNow();
        // The fragment loads its own first page on attach, and that load is waited out before the
        // presenter is bound to the fragment.
        TestServer.waitFor(() -> view.getEventList().size() == 20);
        presenter = KoinJavaComponent.get(EventsPresenter.class);
        // setView makes the presenter's results land in the hosted fragment's list.
        presenter.setView(view);

        pages(TypeOfEventList.MY, 26, Event::getMy);
        // With the uk language preference set above, the first MY row comes back with a Ukrainian
        // name and owner id 1.
        assertEquals("Мобільна розробка: конференція (Kyiv)", view.getEventList().get(0).getName());
        assertEquals(1, view.getEventList().get(0).getOwnerId());
        pages(TypeOfEventList.COMPANY_MY, 23, e -> e.getMy() && e.getCompanyId() == 8669);
        pages(TypeOfEventList.COMPANY_ALL, 25, e -> e.getCompanyId() == 8669);
        pages(TypeOfEventList.FRIENDS, 21, Event::getFriend);
        pages(TypeOfEventList.ALL, 40, e -> true);

        // Date range plus the numeric filters narrow the result to a single event, id 1001.
        presenter.searchEvents(new SearchParameters(null, "2026-10-01", "2026-12-31", 1, List.of(1)));
        TestServer.waitFor(() -> view.getEventList().size() == 1);
        assertEquals(1001, view.getEventList().get(0).getEventId());

        // A from-date of soon is rejected by the server. Its error text reaches a toast, and the
        // empty view shows.
        presenter.searchEvents(new SearchParameters(null, "soon", null, null, null));
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("date_from/date_to must be yyyy-MM-dd or unix seconds", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view.getEmptyView().getVisibility());
        // Cancel returns to the unfiltered first page of 20.
        presenter.cancelSearch();
        TestServer.waitFor(() -> view.getEventList().size() == 20);
    }
}
