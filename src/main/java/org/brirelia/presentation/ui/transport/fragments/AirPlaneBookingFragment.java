/*
 * Shows the passenger form, then turns its four fields into one AirplanePassenger when the request
 * is built. It books that passenger on the flight named by the "flight_id" and "session_id"
 * arguments, which TransportResultsFragment put in when the flight was opened. Code 122 leads on.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.Request;

import java.util.Collections;

import org.brirelia.presentation.ui.transport.api.AirPlaneBookingJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.AirplanePassenger;

/**
 * Books the flight for one passenger (AirPlaneBookingJSONRequest).
 */
public class AirPlaneBookingFragment extends TransportStepFragment {

    private EditText[] fields;

    public static AirPlaneBookingFragment newInstance(Bundle bundle) {
        AirPlaneBookingFragment fragment = new AirPlaneBookingFragment();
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
    }

    @Override
    protected Request<?> createRequest() {
        AirplanePassenger passenger = new AirplanePassenger();
        passenger.setFirstName(text(fields[0]));
        passenger.setLastName(text(fields[1]));
        passenger.setBirthDate(text(fields[2]));
        passenger.setDocument(text(fields[3]));
        // The request takes a list, so the one passenger goes in an immutable single-element list.
        return new AirPlaneBookingJSONRequest(arg("flight_id"), arg("session_id"),
                Collections.singletonList(passenger), objectListener, errorListener);
    }

    @Override
    protected int nextCode() {
        return 122;
    }
}
