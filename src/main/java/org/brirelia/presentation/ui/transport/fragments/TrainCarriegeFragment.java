/*
 * Fetches the seats of the chosen wagon, sending the "sessionId" argument and the "id" of the
 * "wagon" choice. It names "seats" as its list key and "seat" as its choice key, and 103 as the
 * next code. OrderSeatsFragment reads the seat's "number" back from that choice.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;

import com.android.volley.Request;

import org.brirelia.presentation.ui.transport.api.CarriageJSONRequest;

/**
 * The seats of the chosen carriage (CarriageJSONRequest). The chosen seat goes on as "seat".
 */
public class TrainCarriegeFragment extends TransportStepFragment {

    public static TrainCarriegeFragment newInstance(Bundle bundle) {
        TrainCarriegeFragment fragment = new TrainCarriegeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Request<?> createRequest() {
        return new CarriageJSONRequest(arg("sessionId"),
                number(choice("wagon", "id")), objectListener, errorListener);
    }

    @Override
    protected String listKey() {
        return "seats";
    }

    @Override
    protected String choiceKey() {
        return "seat";
    }

    @Override
    protected int nextCode() {
        return 103;
    }
}
