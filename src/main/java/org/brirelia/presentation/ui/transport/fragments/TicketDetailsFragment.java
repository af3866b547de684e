/*
 * Loads the train order's details by the "order_id" argument, cast to int as GetTicketJSONRequest
 * takes. It overrides no next step code.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;

import com.android.volley.Request;

import org.brirelia.presentation.ui.transport.api.GetTicketJSONRequest;

/**
 * The order's details (GetTicketJSONRequest).
 */
public class TicketDetailsFragment extends TransportStepFragment {

    public static TicketDetailsFragment newInstance(Bundle bundle) {
        TicketDetailsFragment fragment = new TicketDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Request<?> createRequest() {
        return new GetTicketJSONRequest((int) number(arg("order_id")),
                objectListener, errorListener);
    }
}
