/*
 * Shows the passenger form. On send it builds a PeopleTickets from the four fields, inserts it
 * into the local database, and hands the current arguments plus the passenger as JSON under
 * "passenger" to the activity with code 102. SavedPassengersFragment uses the same code for a
 * chosen passenger.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.widget.EditText;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.brirelia.R;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;
import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * A new passenger: stored, then taken on as "passenger" to the seat booking.
 */
public class AddPassengerFragment extends TransportStepFragment {

    private EditText[] fields;

    public static AddPassengerFragment newInstance(Bundle bundle) {
        AddPassengerFragment fragment = new AddPassengerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean hasForm() {
        return true;
    }

    @Override
    protected void initView() {
        fields = addPassengerFields();
        sendButton.setText(R.string.transport_save);
    }

    @Override
    protected void onSend() {
        PeopleTickets passenger = new PeopleTickets();
        // The indexes follow addPassengerFields' order: first name, last name, birth date,
        // document. AirPlaneBookingFragment reads the fields in the same order.
        passenger.setFirstName(text(fields[0]));
        passenger.setLastName(text(fields[1]));
        passenger.setBirthDate(text(fields[2]));
        passenger.setDocument(text(fields[3]));
        // The helper is taken for this write only and released in finally, so each get has its
        // release even when create fails. A failed insert is only logged, and the passenger is
        // still passed on.
        DatabaseHelper helper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        try {
            helper.getDao(PeopleTickets.class).create(passenger);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        // Copying the arguments keeps the keys earlier steps put in, so later steps can still read
        // them.
        Bundle data = new Bundle(arguments());
        data.putString("passenger", GsonUtils.getGson().toJson(passenger));
        interact(102, data);
    }
}
