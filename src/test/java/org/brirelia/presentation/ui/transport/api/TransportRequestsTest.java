/*
 * Sends the app's request classes through RequestQueueUtil's queue to TestServer and checks the
 * JSON, entities and status codes that come back. The shared listeners L and E store whatever
 * arrives in the static answer field. send() clears that field, enqueues the request and polls
 * until it is set, and ok, obj, count and status cast the result. book() chains a train order, a
 * wagon lookup and a booking, all on the session id the first call returns. Because the requests
 * run one after another, a test can feed one answer's ids into the next request.
 */
package org.brirelia.presentation.ui.transport.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.AirplanePassenger;
import org.brirelia.presentation.ui.transport.api.entities.Flight;
import org.brirelia.presentation.ui.transport.api.entities.SeatToTicket;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests no screen sends yet, sent as their screens would; the helpers serve MyTicketsListAdapterTest too. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("rawtypes")
public class TransportRequestsTest {
    /** Noon UTC of 2030-06-15: that day in any time zone. */
    public static final long DAY = Instant.parse("2030-06-15T12:00:00Z").toEpochMilli();
    /**
     * Holds one answer at a time, so requests must be sent one by one: a second send() before the
     * first answer arrives would overwrite it. A listener that delivers null never ends the wait.
     */
    private static Object answer;
    /**
     * Raw listener types, with rawtypes suppressed, let one pair of listeners serve requests of
     * every response type.
     */
    public static final Response.Listener L = a -> answer = a;
    public static final Response.ErrorListener E = e -> answer = e;

    /** Fresh server data, Anna signed in. */
    @Before
    public void signIn() {
        TestServer.start();
        AppPreferences.INSTANCE.setToken("token-anna");
        AppPreferences.INSTANCE.setUserId("1");
    }

    /** The answer the request delivers through the app's queue, or its VolleyError. */
    public static Object send(Request<?> request) {
        answer = null;
        // Goes through the app's shared queue, so these requests use the same dispatchers and
        // headers path as the screens.
        RequestQueueUtil.getQueue(null).add(request);
        TestServer.waitFor(() -> answer != null);
        return answer;
    }

    public static Object ok(Request<?> request) {
        Object a = send(request);
        // Putting the answer in the failure message shows the VolleyError's details when a request
        // fails.
        assertFalse(String.valueOf(a), a instanceof VolleyError);
        return a;
    }

    static JSONObject obj(Request<?> request) {
        return (JSONObject) ok(request);
    }

    static int count(Request<?> request) {
        return ((JSONArray) ok(request)).length();
    }

    static int status(Request<?> request) {
        // Fails with ClassCastException if the request succeeded, and with NullPointerException
        // for an error that carries no network response.
        return ((VolleyError) send(request)).networkResponse.statusCode;
    }

    /**
     * The first seat gets one first name and every later seat the other; an empty argument gives
     * an empty list.
     */
    static List<SeatToTicket> seats(int... numbers) {
        List<SeatToTicket> list = new ArrayList<>();
        for (int number : numbers) {
            PeopleTickets p = new PeopleTickets();
            p.setFirstName(list.isEmpty() ? "Anna" : "Petro");
            list.add(new SeatToTicket(number, p));
        }
        return list;
    }

    /** Orders 091K Kyiv - Lviv on DAY, opens wagon 2 (id 102), books the seats for Anna, then Petro. */
    public static JSONObject book(int... numbers) throws Exception {
        String session = obj(new TrainJSONRequest("091K", DAY, 1, 2, L, E)).getString("sessionId");
        // Seat index 3 of wagon 102 is already taken in the server data, so this checks the seeded
        // wagon before booking.
        assertFalse(obj(new CarriageJSONRequest(session, 102, L, E)).getJSONArray("seats").getJSONObject(3).getBoolean("free"));
        return obj(new BookTicketsJSONRequest(session, seats(numbers), L, E));
    }

    @Test
    public void booksSeatsSignsUpPaysAndListsTheTickets() throws Exception {
        // Gson omits null fields, so a passenger with only a first name serialises to just that
        // field.
        assertEquals("{\"sessionId\":\"s\",\"listSeats\":[7],\"listPeopleTickets\":[{\"firstName\":\"Anna\"}]}",
                new String(new BookTicketsJSONRequest("s", seats(7), L, E).getBody()));
        JSONObject order = book(7, 8);
        JSONObject ticket = order.getJSONArray("tickets").getJSONObject(1);
        // Ticket index 1 belongs to the second seat, 8, and its passenger string starts with the
        // second passenger's first name.
        assertEquals("8 Petro", ticket.getString("seatsStr") + " " + ticket.getString("passenger").split(" ")[0]);
        int id = order.getInt("id");
        assertEquals(403, status(new BuyTicketUrlJSONRequest(id, L, E))); // sign up first
        ok(new RegisterUserJSONRequest("Anna Koval", "anna@example.com", null, L, E));
        assertEquals("https://pay.travel-backend.example/train/" + id, obj(new BuyTicketUrlJSONRequest(id, L, E)).getString("url"));
        assertEquals(id, obj(new GetTicketJSONRequest(ticket.getInt("id"), L, E)).getInt("id"));
        // Both booked tickets belong to user 1; the token switch below shows that another user
        // sees none of them.
        assertEquals(2, count(new GetMyTicketsJSONRequest(L, E)));
        AppPreferences.INSTANCE.setToken("token-petro");
        assertEquals(0, count(new GetMyTicketsJSONRequest(L, E)));
    }

    @Test
    public void checksInFromABundleAndFindsThePeopleOnTheTrain() throws Exception {
        long depart = 1907734200L; // 091K, 2030-06-15 06:10 UTC, in seconds
        Bundle b = new Bundle();
        b.putString("full_number", "091K");
        b.putLong("depart_time", depart);
        // RequestFactory builds the check-in body from the bundle's full_number and depart_time,
        // which is in seconds.
        int id = obj(new CheckInJSONRequest(RequestFactory.getCheckinRequest(b), L, E)).getInt("checkin_id");
        JSONObject mine = ((JSONArray) ok(new GetCheckinsJSONRequest(L, E))).getJSONObject(0);
        assertEquals(id + " 2", mine.getInt("checkin_id") + " " + mine.getInt("total_people")); // Petro rides it too
        // People-for-train takes milliseconds and matches the departure exactly: depart * 1000
        // finds 2, and one millisecond later finds 0.
        assertEquals(2, count(new GetPeoplesForTrainJSONRequest("091K", depart * 1000, 0, L, E)));
        assertEquals(0, count(new GetPeoplesForTrainJSONRequest("091K", depart * 1000 + 1, 0, L, E)));
        assertEquals(3, count(new SearchPeoplesJSONRequest("Kyiv", "Lviv", DAY, 10000, L, E)));
    }

    @Test
    public void booksPaysChecksInAndCancelsAFlight() throws Exception {
        Gson gson = new Gson();
        // The app preference "ua" must come out as lang=uk in the payment link asserted below.
        AppPreferences.INSTANCE.setUserPrefLanguage("ua");
        // The answer is a JSONObject, so it is turned back into text for Gson to map onto the
        // entity classes.
        AirplaneSearchRequest search = gson.fromJson(ok(new AirPlaneJSONRequest(1, 4, DAY, 0, 1, 0, 0, L, E)).toString(), AirplaneSearchRequest.class);
        Flight flight = search.getFlights().get(1); // F1002, one way
        AirplanePassenger anna = new AirplanePassenger();
        anna.setFirstName("Anna");
        String id = obj(new AirPlaneBookingJSONRequest(flight.getFlight_id(), search.getSessionId(), List.of(anna), L, E)).getString("id");
        JSONObject booking = obj(new AirPlaneBookingDetailsJSONRequest(id, L, E));
        assertEquals("F1002 Anna 140", booking.getString("flightId") + " "
                + booking.getJSONArray("passengers").getJSONObject(0).getString("firstName") + " " + booking.getJSONObject("price").getString("usd"));
        assertEquals("https://pay.travel-backend.example/avia/" + id + "?lang=uk", gson.fromJson(
                ok(new AirPlanePaymentJSONReqest(id, L, E)).toString(), AirPlanePaymentJSONReqest.PaymentLink.class).getPaymentLink());

        // The check-in body is built from the chosen flight: its id, its validating supplier and
        // the segments of its first route.
        AirPlaneCheckin checkin = new AirPlaneCheckin();
        checkin.setFlightId(flight.getFlight_id());
        checkin.setSupperlier(flight.getValidating_supplier());
        checkin.setSegments(flight.getRoutes().get(0).getSegments());
        String checkinId = "" + gson.fromJson(ok(new AirPlaneSendJSONRequest(checkin, L, E)).toString(),
                AirPlaneSendJSONRequest.AirPlaneCheckinId.class).getCheckinId();
        assertEquals(checkinId, obj(new AirPlaneCheckinCancelRequest(checkinId, L, E)).getString("checkin_id"));
        // The first cancel removed the check-in, so cancelling it again gives 404.
        assertEquals(404, status(new AirPlaneCheckinCancelRequest(checkinId, L, E)));
    }

    @Test
    public void savesTheProfileCityAndSendsDatesAbove10000MsAsYyyyMmDd() throws Exception {
        assertEquals(2, obj(new SaveCityRequest(2, L, E)).getLong("city"));
        // City 99 is not in the server data, so saving it is refused with 404.
        assertEquals(404, status(new SaveCityRequest(99, L, E)));
        // A start of DAY with an end of 10000 sends only "date"; the end is left out because it is
        // not above 10000.
        assertEquals("{\"date\":\"2030-06-15\"}", new String(new SearchPeoplesJSONRequest("a", "b", DAY, 10000, L, E).getBody()));
        // A start of 0 is left out; an end one day (86400000 ms) after DAY becomes end_date,
        // formatted as the next day.
        assertEquals("{\"end_date\":\"2030-06-16\"}", new String(new SearchPeoplesJSONRequest("a", "b", 0, DAY + 86400000, L, E).getBody()));
        assertEquals(1, count(new SearchTrainsJSONRequest("Kyiv", "Odesa", 1, 3, DAY, 10000, L, E)));
    }
}
