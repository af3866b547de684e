/*
 * Requests the payment link of the train order whose id OrderSeatsFragment stored as "order_id",
 * with code 108 for the step after.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;

import com.android.volley.Request;

import org.brirelia.presentation.ui.transport.api.BuyTicketUrlJSONRequest;

/**
 * The payment link of the order (BuyTicketUrlJSONRequest); a tap on the link opens it.
 */
public class BuyTicketsFragment extends TransportStepFragment {

    public static BuyTicketsFragment newInstance(Bundle bundle) {
        BuyTicketsFragment fragment = new BuyTicketsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Request<?> createRequest() {
        // The parsed id is cast to int, which the request takes.
        return new BuyTicketUrlJSONRequest((int) number(arg("order_id")), objectListener, errorListener);
    }

    @Override
    protected int nextCode() {
        return 108;
    }
}
