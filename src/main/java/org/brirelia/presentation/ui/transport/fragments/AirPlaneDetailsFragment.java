package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;

/**
 * One flight of the search results ("flight", "flight_id" and the search's "session_id"), leading
 * to its booking.
 */
public class AirPlaneDetailsFragment extends TransportStepFragment {

    public static AirPlaneDetailsFragment newInstance(Bundle bundle) {
        AirPlaneDetailsFragment fragment = new AirPlaneDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int nextCode() {
        return 121;
    }
}
