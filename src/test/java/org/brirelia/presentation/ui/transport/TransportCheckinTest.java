/*
 * Check-in tests on the transport search screens, reusing TransportSearchResultsActivityTest's
 * setup, search and row helpers and its Places shadow. signIn runs that setup and puts a profile
 * with id 1 into the profile proxy. The tests check in and out of rides, trains and flights. They
 * check the people lists and the local database rows: Checkin keyed by an Integer id and
 * AirPlaneCheckin keyed by a String id. A new search must reflect the stored state, and an empty
 * token must bring the register snackbar instead. Other tests cover AirPlaneAdapter rows and buy
 * events, the train list's third-class label, queue clearing, and checkbox state in recycled rows.
 */
package org.brirelia.presentation.ui.transport;

import static org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivityTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.greenrobot.event.EventBus;

import java.util.*;

import org.brirelia.R;
import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.*;
import org.brirelia.presentation.ui.transport.activities.*;
import org.brirelia.presentation.ui.transport.api.entities.*;
import org.brirelia.presentation.ui.transport.events.*;
import org.brirelia.presentation.ui.transport.fragments.TransportResultsFragment;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransportSearchResultsActivityTest.Places.class)
public class TransportCheckinTest {
    private final TransportSearchResultsActivityTest screens = new TransportSearchResultsActivityTest();

    @Before
    public void signIn() {
        screens.setUp();
        ((ProfileProxy) Model.instance().getProxy("profile.proxy")).setProfile(GsonUtils.getGson().fromJson("{id:1}", Profile.class));
    }

    @After
    public void tearDown() {
        screens.tearDown();
    }

    /** The train (Integer id) or flight (String id) check-in stored. */
    private static Object stored(Object id) {
        // Each lookup takes and releases the helper, keeping its reference count balanced. The
        // checked SQLException is rethrown unchecked so the method can be used inside waitFor
        // lambdas.
        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        try {
            return id instanceof Integer ? db.getCheckinDao().queryForId((Integer) id) : db.getAirPlaneCheckinDao().queryForId((String) id);
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the view's CharSequence, so styled text still matches the plain
        // string.
        boolean found = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        // The search walks every child recursively, and |= keeps a match once one is found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static void snackbar(Activity a) {
        TestServer.waitFor(() -> shows(a.getWindow().getDecorView(), a.getString(R.string.register_snackbar_text)));
    }

    private static void click(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
    }

    private static boolean checked(ListView list, int position) {
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        return ((CheckBox) row(list, position).findViewById(R.id.cbCheckin)).isChecked();
    }

    @Test
    public void rideThenTrainCheckinOnOneScreenAndGuests() {
        TransportSearchResultsActivity a = search(0, "Kyiv", "Lviv", "1", "2");
        ListView offers = a.findViewById(R.id.carsList), trains = a.findViewById(R.id.transportList);
        BlaBlaCarOfferTrip trip = (BlaBlaCarOfferTrip) offers.getItemAtPosition(0);
        click(offers, 0, R.id.actionCheckin);
        // Checking in adds the user to the ride, raising its people from 2 to 3; checking out
        // brings it back to 2.
        TestServer.waitFor(trip::isMy);
        assertEquals(3, trip.getPeople().size());
        click(offers, 0, R.id.actionCheckin);
        TestServer.waitFor(() -> !trip.isMy());
        assertEquals(2, trip.getPeople().size());

        Transport train = (Transport) trains.getItemAtPosition(0);
        click(trains, 0, R.id.actionCheckin);
        TestServer.waitFor(() -> train.getListPeople().size() == 2);
        // The adapter exposes the database id of the user's check-in, and the stored row carries
        // the train's full number.
        int id = ((AllTransportAdapter) trains.getAdapter()).getMyCheckinId(0);
        assertEquals("091K", ((Checkin) stored(id)).getFullNumber());
        // A fresh search shows user "1" in the train's people list, so the check-in came back from
        // the server.
        Object again = ((ListView) search(0, "Kyiv", "Lviv", "1", "2").findViewById(R.id.transportList)).getItemAtPosition(0);
        assertEquals("1", ((Transport) again).getListPeople().get(1).getUserId());
        assertTrue(checked(trains, 0));
        click(trains, 0, R.id.actionCheckin);
        TestServer.waitFor(() -> train.getListPeople().size() == 1);
        // Checking out deletes the locally stored check-in row.
        assertNull(stored(id));

        // With an empty token, a check-in tap only shows the register snackbar and leaves the
        // people list at 1.
        AppPreferences.INSTANCE.setToken("");
        click(trains, 0, R.id.actionCheckin);
        snackbar(a);
        assertEquals(1, train.getListPeople().size());
    }

    @Test
    public void flightBoxChecksInAndOut() {
        ListView flights = search(0, "Kyiv", "Warsaw", "1", "4").findViewById(R.id.transportList);
        click(flights, 0, R.id.cbCheckin);
        // For flights, the checkbox itself checks in, and the stored row is keyed by the flight id
        // "F1001".
        TestServer.waitFor(() -> stored("F1001") != null);
        ListView again = search(0, "Kyiv", "Warsaw", "1", "4").findViewById(R.id.transportList);
        // A new search links the flight's route to the same check-in id that was stored locally.
        assertEquals(((AirPlaneCheckin) stored("F1001")).getCheckinId(), ((Flight) again.getItemAtPosition(0)).getRoutes().get(0).getCheckinId());
        assertTrue(checked(again, 0));
        assertTrue(checked(flights, 0));
        click(again, 0, R.id.cbCheckin);
        TestServer.waitFor(() -> stored("F1001") == null);
        assertFalse(checked(again, 0));
    }

    /**
     * onEvent(Object) receives every event type posted to the bus. Item clicks are recorded as
     * their position and any other event as its class.
     */
    public static class Heard {
        final List<Object> events = new ArrayList<>();

        public void onEvent(Object event) {
            events.add(event instanceof ItemClickEvent ? ((ItemClickEvent) event).getPosition() : event.getClass());
        }
    }

    @Test
    public void airPlaneAdapterLayoutsAndBuyButton() {
        TransportSearchResultsActivity a = search(0, "Kyiv", "Warsaw", "1", "4");
        ListView one = a.findViewById(R.id.transportList), two = search(JUNE_20, "Kyiv", "Warsaw", "1", "4").findViewById(R.id.transportList);
        assertEquals(1, two.getCount());
        Flight early = (Flight) one.getItemAtPosition(0), late = (Flight) one.getItemAtPosition(1), back = (Flight) two.getItemAtPosition(0);
        AirPlaneAdapter adapter = new AirPlaneAdapter(a);
        // With three flights, row 1 carries a Holder tag; with only late and back it does not, so
        // the row layout depends on the list given.
        adapter.updateAll(Arrays.asList(late, back, early));
        ListView list = new ListView(a);
        list.setAdapter(adapter);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(list);
        assertTrue(row(list, 1).getTag() instanceof AirPlaneAdapter.Holder);
        adapter.updateAll(Arrays.asList(late, back));
        assertEquals("Warsaw", text(row(list, 0), R.id.textViewDepartCBack));
        assertFalse(row(list, 1).getTag() instanceof AirPlaneAdapter.Holder);

        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        // A plain buy click posts an ItemClickEvent for position 1. After
        // setIsRussiaTickets(true), the same click posts a RussiaAirPlaneTicketEvent instead.
        click(list, 1, R.id.buyTicketButton);
        adapter.setIsRussiaTickets(true);
        adapter.notifyDataSetChanged();
        click(list, 1, R.id.buyTicketButton);
        EventBus.getDefault().unregister(heard);
        assertEquals(Arrays.asList(1, RussiaAirPlaneTicketEvent.class), heard.events);
        AppPreferences.INSTANCE.setToken("");
        // As a guest, tapping a flight item shows the register snackbar.
        click(list, 1, R.id.airPlaneItem);
        snackbar(a);
    }

    @Test
    public void trainsSortByDepartureAndAThirdClassLabelIsReset() {
        TransportSearchResultsActivity a = search(0, "Kyiv", "Lviv", "1", "2");
        Transport early = GsonUtils.getGson().fromJson("{fullNumber:'001',cityFrom:'A',cityTo:'B',departTime:1907730000,"
                + "listPeople:[],listTickets:[{wagonClass:1},{wagonClass:2},{wagonClass:7}]}", Transport.class);
        ((TransportResultsFragment) a.getSupportFragmentManager().getFragments().get(0)).updateTrains(Collections.singletonList(early), "Kyiv", "Lviv", JUNE_15);
        ListView trains = a.findViewById(R.id.transportList);
        assertSame(early, trains.getItemAtPosition(0));
        View row = trains.getAdapter().getView(0, null, trains);
        assertEquals("7", text(row, R.id.seatsIII));
        // Reusing the row for another train replaces the earlier "7" with the train_third label
        // instead of keeping the old text.
        trains.getAdapter().getView(2, row, trains);
        assertEquals(a.getString(R.string.train_third), text(row, R.id.seatsIII));
    }

    @Test
    public void clearQueueCancelsAPendingRideCheckin() {
        TransportSearchResultsActivity a = search(0, "Kyiv", "Lviv", "1", "2");
        ListView offers = a.findViewById(R.id.carsList);
        BlaBlaCarOfferTrip first = (BlaBlaCarOfferTrip) offers.getItemAtPosition(0), second = (BlaBlaCarOfferTrip) offers.getItemAtPosition(1);
        BlaBlaCheckInService service = new BlaBlaCheckInService(a, (CarsTransportAdapter) offers.getAdapter());
        // The helper is held open the way a screen would hold it, so the test can show that
        // clearQueue leaves it open; it is released at the end.
        DatabaseHelper helper = OpenHelperManager.getHelper(a, DatabaseHelper.class); // as a screen holds it
        service.checkIn(first, 0, a);
        // clearQueue drops the pending check-in for the first trip, so only the second trip
        // becomes the user's.
        service.clearQueue();
        service.checkIn(second, 1, a);
        TestServer.waitFor(second::isMy);
        assertFalse(first.isMy());
        assertTrue(helper.isOpen());
        OpenHelperManager.releaseHelper();
    }

    private static <T> T json(String json, java.lang.reflect.Type type) {
        return GsonUtils.getGson().fromJson(json, type);
    }

    @Test
    public void recycledRowsTakeTheNewTripsCheckinState() {
        TransportSearchResultsActivity a = search(0, "Kyiv", "Lviv", "1", "2");
        ListView list = a.findViewById(R.id.carsList);
        CarsTransportAdapter cars = new CarsTransportAdapter(a);
        // The two trips use different departure date patterns; the second one's pattern leaves the
        // time text empty when rendered.
        cars.addItems(json("[{tripId:'1-a',price:'10',seats:2,people:[],isMy:true,departureDate:'15/06/2030 08:00:00'},"
                + "{tripId:'2-b',price:'20',seats:2,people:[],departureDate:'2030-06-15 09:00'}]", new TypeToken<List<BlaBlaCarOfferTrip>>() { }.getType()));
        View row = cars.getView(0, null, list);
        assertTrue(((CheckBox) row.findViewById(R.id.cbCheckin)).isChecked());
        cars.getView(1, row, list); // a departure date in another pattern
        // The recycled row shows the second trip's price, empty time and unchecked box, with
        // nothing kept from the first trip.
        assertEquals("20||false", text(row, R.id.price) + "|" + text(row, R.id.time) + "|" + ((CheckBox) row.findViewById(R.id.cbCheckin)).isChecked());

        AllTransportAdapter trains = new AllTransportAdapter(a, null, "Kyiv", "Lviv", null, false);
        String train = "{fullNumber:'001',cityFrom:'A',cityTo:'B',listTickets:[],";
        trains.updateTransports(Arrays.asList(json(train + "departTime:1907730000,listPeople:[{userId:'1',checkin:{checkin_id:5}}]}", Transport.class),
                json(train + "departTime:1000000000,listPeople:[]}", Transport.class))); // upcoming and checked in, then past
        // User 1's entry in the first train's people list makes its box checked; rebinding the row
        // to the second train clears it.
        row = trains.getView(0, null, list);
        assertTrue(((CheckBox) row.findViewById(R.id.cbCheckin)).isChecked());
        trains.getView(1, row, list);
        assertFalse(((CheckBox) row.findViewById(R.id.cbCheckin)).isChecked());
    }
}
