/*
 * Builds the view with an add-passenger button, which passes the current arguments on with code
 * 104. It then loads every stored passenger, turns each into a JSONObject through Gson and hands
 * the array to showAnswer. The passenger chosen there is kept under "passenger", and code 102
 * leads on, the code AddPassengerFragment also sends.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;
import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * The stored passengers; the chosen one goes on as "passenger" to the seat booking. A new one can
 * be added.
 */
public class SavedPassengersFragment extends TransportStepFragment {

    public static SavedPassengersFragment newInstance(Bundle bundle) {
        SavedPassengersFragment fragment = new SavedPassengersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The arguments are copied so the add step keeps the keys of earlier steps.
        addButton(R.string.transport_add_passenger, v -> interact(104, new Bundle(arguments())));
        JSONArray passengers = new JSONArray();
        DatabaseHelper helper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        try {
            // The helper is held only for this read. A failed query or conversion is logged, and
            // whatever rows were added before it, possibly none, are still shown.
            for (PeopleTickets passenger : helper.getDao(PeopleTickets.class).queryForAll()) {
                passengers.put(new JSONObject(GsonUtils.getGson().toJson(passenger)));
            }
        } catch (SQLException | JSONException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        showAnswer(passengers);
    }

    @Override
    protected String choiceKey() {
        return "passenger";
    }

    @Override
    protected int nextCode() {
        return 102;
    }
}
