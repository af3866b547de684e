/*
 * Asks AirPlanePaymentJSONReqest for the payment link of the booking named by the "id" argument,
 * and gives 123 as the following step's code.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;

import com.android.volley.Request;

import org.brirelia.presentation.ui.transport.api.AirPlanePaymentJSONReqest;

/**
 * The payment link of the booking (AirPlanePaymentJSONReqest); a tap on the link opens it.
 */
public class AirPlaneBuyTicketFragment extends TransportStepFragment {

    public static AirPlaneBuyTicketFragment newInstance(Bundle bundle) {
        AirPlaneBuyTicketFragment fragment = new AirPlaneBuyTicketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Request<?> createRequest() {
        // The id goes as the raw argument string, not parsed to a number as the train order id is.
        return new AirPlanePaymentJSONReqest(arg("id"),
                objectListener, errorListener);
    }

    @Override
    protected int nextCode() {
        return 123;
    }
}
