/*
 * Checks the user in and out of a train Transport through Volley, keeping a local database copy of
 * the check-in and the transport's passenger list in step, and refreshes a list adapter when one
 * was given. A check-in builds its request body through RequestFactory; on success the returned
 * Checkin gets the route details from that body, is stored, and the current user is added as a
 * passenger linked to the stored record. A check-out sends a delete for the id; on success the
 * stored row is deleted and the first passenger with the user id from preferences is removed.
 * Failures of either request are only logged.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.transport.api.CheckInJSONRequest;
import org.brirelia.presentation.ui.transport.api.CheckOutJSONRequest;
import org.brirelia.presentation.ui.transport.api.RequestFactory;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.CheckinRequest;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.Transport;

public class CheckinService {

    protected static final String TAG = CheckinService.class.getName();

    private RequestQueue checkinQueue;
    private DatabaseHelper dbHelper;
    private BaseAdapter adapter;

    public CheckinService (Context context, DatabaseHelper dbHelper, BaseAdapter adapter) {
        this.dbHelper = dbHelper;
        checkinQueue = Volley.newRequestQueue(context);
        this.adapter = adapter;
    }

    /**
     * Without an adapter the listeners still update the database and the passenger list but notify
     * no view.
     */
    public CheckinService (Context context, DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
        checkinQueue = Volley.newRequestQueue(context);
        this.adapter = null;
    }

    public void clearQueue() {
        checkinQueue.cancelAll( CheckInJSONRequest.class.getName() );
        checkinQueue.cancelAll( CheckOutJSONRequest.class.getName() );
    }

    public void checkin (Transport transport, String number, String code) {
        CheckinRequest requestObj = RequestFactory.getCheckinRequest(transport, number, code);
        CheckInJSONRequest request = new CheckInJSONRequest(
                requestObj, new CheckinListener(transport, requestObj), errorListener);

        checkinQueue.add(request);
    }

    public void checkout (Transport transport, int checkinId) {
        CheckOutJSONRequest request = new CheckOutJSONRequest(
                checkinId,
                new RemoveCheckinListener(transport, checkinId), errorListener);

        checkinQueue.add(request);
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // A failed check-in or check-out leaves the database and the passenger list unchanged.
            Log.e(TAG, "count of rows : " + volleyError.getMessage());
        }
    };

    private class RemoveCheckinListener implements Response.Listener<JSONObject> {
        private Transport transport;
        private int checkinId;
        public RemoveCheckinListener (Transport transport, int checkinId) {
            this.transport = transport;
            this.checkinId = checkinId;
        }
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                // The delete and the list update share one try, so if the delete throws an
                // SQLException the passenger stays in the list.
                dbHelper.getCheckinDao().deleteById(checkinId);
                List<People> listPeople = transport.getListPeople();
                // A null passenger list is treated as empty, so the loop is skipped.
                int count = listPeople != null ? listPeople.size() : 0;
                Log.e("CheckinService", "listPeople size : " + count);
                for (int i = 0; i < count; i++) {
                    Log.e("CheckinService", listPeople.get(i).getUserId()
                            + " : "  + AppPreferences.INSTANCE.getUserId());

                    // Matches on the user id from preferences, the same value check-in stores on
                    // the passenger it adds; only the first match is removed, and break stops the
                    // loop before it indexes the shortened list.
                    if (listPeople.get(i).getUserId()
                            .equals(AppPreferences.INSTANCE.getUserId())) {
                        listPeople.remove(i);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The id is reset after the response is handled, whether or not the database delete
            // succeeded.
            checkinId = 0;
        }
    }

    /**
     * onResult receives the response already as a Checkin; the listener keeps the sent request and
     * the transport so that the record and the passenger list can be completed from them.
     */
    private class CheckinListener
            extends VolleySuccessListener<Checkin, JSONObject> {

        private CheckinRequest requestObj;
        private Transport transport;

        public CheckinListener (Transport transport, CheckinRequest requestObj) {
            this.requestObj = requestObj;
            this.transport = transport;
        }

        @Override
        public void onResult (Checkin object) {
            // Route and timing details are copied from the request that was sent onto the returned
            // record before storing it, and the record is marked as a train check-in.
            object.setFullNumber(requestObj.getFullNumber());
            object.setDepartTime(requestObj.getDepartTimePassenger());
            object.setDepartStationPassenger(
                    requestObj.getDepartStationPassenger());
            object.setDepartStationTrain(requestObj.getDepartStationTrain());
            object.setArriveTime(requestObj.getArriveTimePassenger());
            object.setArriveStationPassenger(requestObj.getArriveStationPassenger());
            object.setArriveStationTrain(requestObj.getArriveStationTrain());
            object.setTarget(requestObj.getTarget());
            object.setCheckinType("train");

            try {
                // The object returned by the DAO, not the argument, is the one linked to the new
                // passenger.
                Checkin dbObject = dbHelper.getCheckinDao()
                        .createIfNotExists(object);

                // The profile is fetched from the model registry under "profile.proxy", and its
                // name and avatar are copied onto the passenger.
                ProfileProxy proxy = (ProfileProxy) Model
                        .instance().getProxy("profile.proxy");
                People people = new People();
                people.setCheckin(dbObject);
                Profile profile = proxy.getProfile();
                people.setAvatarUrl(profile.getAvatarUrl());
                people.setUserId(AppPreferences.INSTANCE.getUserId());
                people.setFirstName(profile.getFirstName());
                people.setLastName(profile.getLastName());

                // The transport object is changed in place, so any list already holding it shows
                // the new passenger after the adapter is notified.
                transport.addPeople(people);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                Log.e("CheckinService", "user id : "+people.getUserId());

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }
}
