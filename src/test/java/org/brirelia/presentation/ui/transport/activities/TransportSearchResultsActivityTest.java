/*
 * Robolectric tests that start TransportSearchResultsActivity from intents carrying route extras
 * and read its lists, tabs and fragments while TestServer answers its requests. Every activity is
 * built through open(), which records its controller in OPENED so that tearDown() can take it down
 * after each test. search() also waits until the progress view is gone. row() forces the list to
 * lay out, and shown() drains the main looper before reading the fragment container. The Places
 * shadow swaps the geocoder for the static KNOWN map, which setUp() empties before every test.
 */
package org.brirelia.presentation.ui.transport.activities;

import static org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity.*;
import static org.junit.Assert.*;
import static android.view.View.MeasureSpec.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.*;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.util.*;

import org.brirelia.R;
import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.*;
import org.brirelia.presentation.ui.transport.fragments.AirPlaneBuyTicketFragment;
import org.brirelia.stub.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The Config line registers Places for every test in this class, so each Geocoder the activity
 * creates answers from KNOWN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransportSearchResultsActivityTest.Places.class)
public class TransportSearchResultsActivityTest {
    /**
     * Epoch milliseconds; open() always sends JUNE_15 as the start date and takes the end date as
     * its argument.
     */
    public static final long JUNE_15 = 1907755200000L, JUNE_20 = 1908187200000L;
    /**
     * Static and shared across tests; the rotation test relies on index 0 being the controller its
     * own search() created, which holds only because tearDown() clears the list.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Robolectric's Geocoder finds no names (it fails after 15 s); this one knows KNOWN. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Keys are the exact location names the activity looks up, with no trimming or case
         * folding.
         */
        static final Map<String, Address> KNOWN = new HashMap<>();

        /**
         * The max argument is ignored: a known name gives a one-element list and an unknown one
         * gives an empty list, never null.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return KNOWN.containsKey(name) ? Collections.singletonList(KNOWN.get(name)) : new ArrayList<>();
        }
    }

    @Before
    public void setUp() {
        TestServer.start();
        // PicassoProvider is the ContentProvider that hands Picasso its context, so it must exist
        // before the activity loads any image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Places.KNOWN.clear();
        // Every request the activity sends then goes out as user 1 with this token.
        AppPreferences.INSTANCE.setToken("token-anna");
        AppPreferences.INSTANCE.setUserId("1");
    }

    @After
    public void tearDown() {
        // Steps a resumed activity back through its lifecycle in Android order, so receivers and
        // listeners registered on resume are released before the next test.
        for (ActivityController<?> opened : OPENED) opened.pause().stop().destroy();
        OPENED.clear();
    }

    /**
     * Extras are positional: from name, to name, from code, to code, and an optional train number.
     * Codes must parse as long. Fewer than four values throws ArrayIndexOutOfBoundsException. The
     * call returns right after setup(), before any result has loaded.
     */
    static TransportSearchResultsActivity open(long end, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransportSearchResultsActivity.class)
                .putExtra(FROM_EXTRA, extras[0]).putExtra(TO_EXTRA, extras[1]).putExtra(FROM_CODE_EXTRA, Long.parseLong(extras[2]))
                .putExtra(TO_CODE_EXTRA, Long.parseLong(extras[3])).putExtra(START_DATE_EXTRA, JUNE_15).putExtra(END_DATE_EXTRA, end)
                .putExtra(ABULTS_COUNT, 1);
        // Only the train-number test passes a fifth value; without it the extra is absent rather
        // than empty.
        if (extras.length > 4) intent.putExtra(TRAIN_NUMBER_EXTRA, extras[4]);
        ActivityController<TransportSearchResultsActivity> controller = Robolectric.buildActivity(TransportSearchResultsActivity.class, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /** The results from June 15 (back on end, 0: one way) of route {from, to, fromCode, toCode}. */
    public static TransportSearchResultsActivity search(long end, String... route) {
        TransportSearchResultsActivity a = open(end, route);
        // Checks for null first because the condition is polled and the view may be missing while
        // it runs; the wait ends once the progress view exists and is GONE.
        TestServer.waitFor(() -> a.findViewById(R.id.resultsProgress) != null && a.findViewById(R.id.resultsProgress).getVisibility() == View.GONE);
        return a;
    }

    public static View row(ListView list, int position) {
        // An unattached ListView has no child views. Laying it out 1080 wide and 30000 tall
        // creates a child for every row that fits, so getChildAt(position) matches the adapter
        // position, starting from 0. A position beyond the laid-out rows gives null.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(30000, EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list.getChildAt(position);
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String people(TransportSearchResultsActivity a) {
        // The people count is the tvCount label in the custom view of the second tab (index 1).
        return text(((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).getCustomView(), R.id.tvCount);
    }

    private static Fragment shown(TransportSearchResultsActivity a) {
        // Fragment transactions commit on the main looper, so without idling, the previous
        // fragment or null would be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static long dispatchers() {
        // Counts Volley network threads across the whole JVM, so tests compare a count taken
        // before the search with one taken after, not an absolute number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void routeShowsTrainsTwoPagesOfOffersAndPeople() {
        long before = dispatchers();
        TransportSearchResultsActivity a = search(0, "Kyiv", "Lviv", "1", "2");
        ListView trains = a.findViewById(R.id.transportList), offers = a.findViewById(R.id.carsList);
        // 50 offers and a people count of "2" appear only after every asynchronous load has
        // finished, so the assertions below wait on both.
        TestServer.waitFor(() -> offers.getCount() == 50 && people(a).equals("2"));
        // searches and pages share the app's queue; only the two check-in services start one each (4 dispatchers a queue)
        assertTrue(dispatchers() - before <= 3 * 4);
        assertEquals("Kyiv - Lviv", a.getSupportActionBar().getTitle());
        assertEquals(2, trains.getCount());
        assertEquals("091K KYIV - LVIV", text(row(trains, 0), R.id.tvTrainName));
        // Position 42 is only filled once all 50 offers are in, so this checks that the later
        // offers arrived in order.
        assertEquals("1043-kyiv-lviv", ((BlaBlaCarOfferTrip) offers.getItemAtPosition(42)).getTripId());
    }

    @Test
    public void resultsShowAgainAfterRotation() {
        search(0, "Kyiv", "Lviv", "1", "2");
        // recreate() destroys the activity and returns a new instance on the same controller, so
        // the lists must fill again from a fresh search.
        TransportSearchResultsActivity a = (TransportSearchResultsActivity) OPENED.get(0).recreate().get();
        TestServer.waitFor(() -> ((ListView) a.findViewById(R.id.transportList)).getCount() == 2);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failingSearchesShowNoResult() throws Exception {
        // ROUTES is private, so the test reaches it by reflection to reorder the registered
        // handlers.
        Field field = StubServer.class.getDeclaredField("ROUTES");
        field.setAccessible(true);
        List<Object> routes = (List<Object>) field.get(null);
        for (String host : new String[]{"api.example", "api2.travel-backend.example"}) {
            StubServer.route("*", host, ".*", r -> StubResponse.error(503, "down"));
            // Moves the last ROUTES entry, which the test takes to be the 503 route just added, to
            // the front so it stands ahead of the host's usual routes.
            routes.add(0, routes.remove(routes.size() - 1));
        }
        TransportSearchResultsActivity a = search(0, "Kyiv", "Lviv", "1", "2");
        // The search has finished once search() returns, so the empty view can be asserted at
        // once; the people tab loads separately and is waited for below.
        assertEquals(View.VISIBLE, a.findViewById(R.id.noResult).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.transportList).getVisibility());
        TestServer.waitFor(() -> a.findViewById(R.id.peoplesEmpty).getVisibility() == View.VISIBLE);
        assertEquals("0", people(a));
    }

    @Test
    public void oneWayFlightsFromRussiaGetThePartnerLink() {
        // Each entry is "name country latitude longitude" split on single spaces, so a name
        // containing a space would shift the fields.
        for (String city : new String[]{"Kyiv Russia 50.45 30.52", "Warsaw Poland 52.23 21.01"}) {
            String[] at = city.split(" ");
            Address address = new Address(Locale.US);
            address.setCountryName(at[1]);
            address.setLatitude(Double.parseDouble(at[2]));
            address.setLongitude(Double.parseDouble(at[3]));
            Places.KNOWN.put(at[0], address);
        }
        // An end date of 0 makes this a one-way search from code 1 to code 4.
        TransportSearchResultsActivity a = search(0, "Kyiv", "Warsaw", "1", "4");
        ListView flights = a.findViewById(R.id.transportList);
        assertEquals(2, flights.getCount());
        assertEquals("120$", text(row(flights, 0), R.id.tvAirplanePrice));
        View buy = row(flights, 0).findViewById(R.id.buyTicketButton);
        assertEquals(a.getString(R.string.tickets_on_ozon_travel), ((TextView) buy).getText().toString());
        // Robolectric records the started intent instead of launching it, so
        // getNextStartedActivity() returns the link the button built.
        buy.performClick();
        assertEquals("http://www.ozon.travel/partnertools/deeplink_v1_0/flight/?Flight=KBPWAW&Date1=2030-06-15"
                + "&Dlts=1&Children=0&Infants=0&ServiceClass=ECONOMY&partner=PARTNER_ID", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void trainNumberShowsItsWagonsAlone() {
        // Uses open() rather than search() and waits on the wagon list, because with a train
        // number the pager gets no adapter and a single fragment is shown.
        TransportSearchResultsActivity a = open(0, "Kyiv", "Lviv", "1", "2", "091K");
        assertNull(((ViewPager) a.findViewById(R.id.view_pager)).getAdapter());
        assertEquals("091K", shown(a).getArguments().getString("full_number"));
        ListView wagons = a.findViewById(R.id.stepList);
        TestServer.waitFor(() -> wagons.getCount() > 3);
        // Compares against the entity's toString(), so changing that format breaks this check.
        assertTrue(String.valueOf(wagons.getItemAtPosition(wagons.getCount() - 1)).startsWith("id: 103, number: 3, wagonClass: 3"));
    }

    @Test
    public void rowsAndCodesOpenTheirFragmentsAndBackPops() {
        TransportSearchResultsActivity a = search(0, "Kyiv", "Lviv", "1", "2");
        ListView trains = a.findViewById(R.id.transportList), offers = a.findViewById(R.id.carsList);
        offers.performItemClick(row(offers, 0), 0, 0);
        assertTrue(shown(a).getArguments().getString("offer").contains("1001-kyiv-lviv"));
        trains.performItemClick(row(trains, 1), 1, 0);
        assertEquals("743K", shown(a).getArguments().getString("full_number"));
        // codes[i] pairs by index with named[i]; both hold 14 entries, and each interaction must
        // pass its Bundle through unchanged as the fragment's arguments.
        int[] codes = {100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 120, 121, 122, 123};
        String[] named = ("WagonTransportTab TrainCarriege OrderSeats SavedPassengers AddPassenger RegisterUserTicketsUA OrderTicketsRules"
                + " BuyTickets TicketDetails TripOffer AirPlaneDetails AirPlaneBooking AirPlaneBuyTicket AirPlaneBookingDetails").split(" ");
        for (int i = 0; i < codes.length; i++) {
            Bundle data = new Bundle();
            a.onFragmentInteraction(codes[i], data);
            assertEquals(named[i] + "Fragment", shown(a).getClass().getSimpleName());
            assertSame(data, shown(a).getArguments());
        }
        // The last fragment shown is the one for code 123; home pops a single entry, back to the
        // fragment for code 122.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(shown(a) instanceof AirPlaneBuyTicketFragment);
        // The back stack held 16 entries (offer, train, then 14 codes); home removed one, so these
        // 15 presses empty the container without finishing the activity.
        for (int i = 0; i <= codes.length; i++) {
            a.onBackPressed();
            shown(a);
        }
        assertNull(shown(a));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
