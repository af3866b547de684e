/*
 * Registers a check-in for a trip offer by POSTing to the check-in endpoint a body built from the
 * chosen offer and the cities held in SearchCityHolder. buildRequestObj fills a private
 * CheckInBlaBlaCar with the city ids from the holder, the numeric trip id cut from the offer's
 * trip id, and the departure and arrival dates reduced to date-only strings. It holds an ORMLite
 * helper reference while doing this and releases it before serializing with Gson. Every instance
 * reports the class name as its tag, the request gets one 60-second attempt, and getHeaders adds
 * the user token and app id.
 */
package org.brirelia.presentation.ui.transport.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;
import org.brirelia.presentation.ui.transport.utils.SearchCityHolder;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

public class BlablaCarCheckInJSONRequest extends JsonObjectRequest {
    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

    /**
     * Every instance reports the same tag, the class name, so these requests can be grouped by it;
     * a value passed to setTag is ignored because this override never reads it.
     */
    @Override
    public Object getTag() {
        return BlablaCarCheckInJSONRequest.class.getName();
    }

    public BlablaCarCheckInJSONRequest(BlaBlaCarOfferTrip blaBlaCarOfferTrip, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        // This constructor takes no method argument; the getMethod override below is what makes
        // Volley send POST.
        super("https://api2.travel-backend.example/api/v3/" + "blablacar/checkin/", buildRequestObj(blaBlaCarOfferTrip, context), listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private static JSONObject buildRequestObj(BlaBlaCarOfferTrip blaBlaCarOfferTrip, Context context) {

        Gson gson = new Gson();
        // Taken here so that the release below balances it.
        OpenHelperManager.getHelper(context, DatabaseHelper.class);
        CheckInBlaBlaCar checkInBlaBlaCar = new CheckInBlaBlaCar();

        // If no city has been chosen, the id keeps the long default 0 and is still sent as 0.
        if (SearchCityHolder.getCityFrom() != null) {
            checkInBlaBlaCar.setCityFromId(SearchCityHolder.getCityFrom().getId());
        }
        if (SearchCityHolder.getCityTo() != null) {
            checkInBlaBlaCar.setCityToId(SearchCityHolder.getCityTo().getId());
        }

        // The numeric trip id is the part before the first '-'
        String id = blaBlaCarOfferTrip.getTripId();
        // Requires a '-' in the trip id: with none, indexOf gives -1 and substring throws, and a
        // non-numeric prefix makes Long.valueOf throw NumberFormatException. For example, "8731-x"
        // gives 8731.
        id = id.substring(0, id.indexOf('-'));
        checkInBlaBlaCar.setTripId(Long.valueOf(id));

        try {
            // Each date string is parsed with the date-time format and written back with the
            // date-only format. If the departure date fails to parse, the arrival date is not
            // tried and both fields stay null; a failure on the arrival date leaves only to_date
            // null.
            SimpleDateFormat dateTimeFormat = DateFormatUtil.getDdMmYyyyHhMmSsDateFormat();
            Date date = dateTimeFormat.parse(blaBlaCarOfferTrip.getDepartureDate());
            checkInBlaBlaCar.setFromDate(DateFormatUtil.getDdMmYyyyDateFormat().format(date));
            date = dateTimeFormat.parse(blaBlaCarOfferTrip.getArrivalDate());
            checkInBlaBlaCar.setToDate(DateFormatUtil.getDdMmYyyyDateFormat().format(date));
        } catch (ParseException e) {
            Log.e("BlablaCarCheckIn", "error : " + e.toString());
        }

        OpenHelperManager.releaseHelper();

        // Plain Gson writes all fields regardless of the @Expose annotations and drops nulls, so
        // event_id, which is never set here, is left out of the body, as is any date that failed
        // to parse.
        String checkInBlaBlaCarjson = gson.toJson(checkInBlaBlaCar, CheckInBlaBlaCar.class);
        Log.e("BlablaCarCheckIn", "request : " + checkInBlaBlaCarjson);
        try {
            return new JSONObject(checkInBlaBlaCarjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(77));
        return headers;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    private static class CheckInBlaBlaCar {

        @SerializedName("trip_id")
        @Expose(serialize = true)
        private long tripId;

        @SerializedName("city_from_id")
        @Expose(serialize = true)
        private long cityFromId;

        @SerializedName("city_to_id")
        @Expose(serialize = true)
        private long cityToId;

        @SerializedName("from_date")
        @Expose(serialize = true)
        private String fromDate;

        @SerializedName("to_date")
        @Expose(serialize = true)
        private String toDate;

        @SerializedName("event_id")
        @Expose(serialize = true)
        private String eventId;

        public CheckInBlaBlaCar() {
        }

        public long getTripId() {
            return tripId;
        }

        public void setTripId(long tripId) {
            this.tripId = tripId;
        }

        public long getCityFromId() {
            return cityFromId;
        }

        public void setCityFromId(long cityFromId) {
            this.cityFromId = cityFromId;
        }

        public long getCityToId() {
            return cityToId;
        }

        public void setCityToId(long cityToId) {
            this.cityToId = cityToId;
        }

        public String getFromDate() {
            return fromDate;
        }

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }
    }
}
