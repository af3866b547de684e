/*
 * Sends check-in and check-out requests for a ride offer through a Volley queue owned by this
 * service, and on success changes the offer object in place and asks the adapter given at
 * construction to redraw. A check-in stores the returned checkin_id on the trip, marks it as the
 * user's and adds the current profile as a passenger. A check-out sends a delete for that id and
 * clears the flag and the passenger again. Both requests share one error listener that only logs,
 * and Volley delivers every response on the main thread, so the adapter is notified directly.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.transport.api.BlablaCarCheckInJSONRequest;
import org.brirelia.presentation.ui.transport.api.BlablaCarDeleteJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;

public class BlaBlaCheckInService {

    protected static final String TAG = BlaBlaCheckInService.class.getName();

    private RequestQueue mCheckInQueue;
    private CarsTransportAdapter mAdapter;

    public BlaBlaCheckInService (Context context, CarsTransportAdapter adapter) {
        // Each instance creates and starts its own request queue, so requests from two services
        // are not cancelled together.
        mCheckInQueue = Volley.newRequestQueue(context);
        this.mAdapter = adapter;
    }

    public void clearQueue() {
        // cancelAll with a string tag cancels only requests whose tag equals that string; requests
        // carrying any other tag keep running.
        mCheckInQueue.cancelAll( BlablaCarCheckInJSONRequest.class.getName() );
        mCheckInQueue.cancelAll( BlablaCarDeleteJSONRequest.class.getName() );
    }

    public void checkIn (BlaBlaCarOfferTrip offerTrip, int position, Context context) {
        BlablaCarCheckInJSONRequest request = new BlablaCarCheckInJSONRequest(offerTrip,
                getResponseListener(offerTrip, position), errorListener, context);
        mCheckInQueue.add(request);
    }

    public void checkout (
            BlaBlaCarOfferTrip offerTrip, long checkinId, int position) {
        BlablaCarDeleteJSONRequest request = new BlablaCarDeleteJSONRequest(
                checkinId,
                getRemoveResponseListener(offerTrip, position), errorListener);
        mCheckInQueue.add(request);
    }

    /**
     * With an HTTP response, logs its body as text, or the status code when the body is empty;
     * with no response at all, such as a timeout or no connection, logs the exception message. The
     * trip is left unchanged, so the row keeps its previous check-in state.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            NetworkResponse response = volleyError.networkResponse;
            if (response != null) {
                int status = response.statusCode;
                byte[] data = response.data;
                if (data.length != 0) {
                    String error = new String(response.data);
                    Log.e(TAG, "error : " + error);
                } else {
                    Log.e(TAG, "error : " + String.valueOf(status) );
                }

            } else {
                Log.e(TAG, "count of rows : " + volleyError.getMessage());
            }

        }
    };


    private Response.Listener<JSONObject>getResponseListener (final BlaBlaCarOfferTrip offerTrip, int position) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // A response without a non-null checkin_id is ignored, so the trip stays not
                // checked in.
                if(jsonObject != null && !jsonObject.isNull("checkin_id")) {
                    try {


                        long id = jsonObject.getLong("checkin_id");


                        Profile profile = ProfileUtil.getProfile();
                        BlaBlaCarOfferTrip.People people = null;
                        if (profile != null) {
                            people = new BlaBlaCarOfferTrip.People(profile);
                        }
                        // When no profile is available, nothing is stored, not even the id, so a
                        // later click sends a check-in again rather than a check-out.
                        if (mAdapter != null && people != null) {

                            offerTrip.setCheckInId(id);
                            offerTrip.setIsMy(true);
                            offerTrip.addPeople(people);

                            mAdapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
    }

    /**
     * Unlike check-in, the response body is not read, and the trip stops being the user's even
     * when no profile is available to remove from the passengers.
     */
    private Response.Listener<JSONObject>getRemoveResponseListener (final BlaBlaCarOfferTrip offerTrip, int position) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (mAdapter != null) {

                    offerTrip.setIsMy(false);


                    Profile profile = ProfileUtil.getProfile();
                    BlaBlaCarOfferTrip.People people = null;
                    if (profile != null) {
                        people = new BlaBlaCarOfferTrip.People(profile);
                        offerTrip.removePeople(people);

                    }


                    mAdapter.notifyDataSetChanged();
                }
            }
        };
    }
}
