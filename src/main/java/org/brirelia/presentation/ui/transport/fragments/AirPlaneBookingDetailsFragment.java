/*
 * Loads one flight booking's details by the "id" argument with AirPlaneBookingDetailsJSONRequest,
 * passing the inherited object and error listeners. It overrides no next step code.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;

import com.android.volley.Request;

import org.brirelia.presentation.ui.transport.api.AirPlaneBookingDetailsJSONRequest;

/**
 * The booking's details (AirPlaneBookingDetailsJSONRequest).
 */
public class AirPlaneBookingDetailsFragment extends TransportStepFragment {

    public static AirPlaneBookingDetailsFragment newInstance(Bundle bundle) {
        AirPlaneBookingDetailsFragment fragment = new AirPlaneBookingDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Request<?> createRequest() {
        return new AirPlaneBookingDetailsJSONRequest(arg("id"), objectListener, errorListener);
    }
}
