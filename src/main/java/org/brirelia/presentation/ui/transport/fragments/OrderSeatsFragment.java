/*
 * Builds the seat booking from three inputs: the passenger JSON under "passenger", the number of
 * the chosen "seat" and the "sessionId" argument. It sends the booking with
 * BookTicketsJSONRequest. After the answer it records the order's id under "order_id" in results,
 * where the steps that buy and show the order read it. Code 105 follows.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;

import com.android.volley.Request;

import java.util.Collections;

import org.json.JSONObject;
import org.brirelia.presentation.ui.transport.api.BookTicketsJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.SeatToTicket;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;
import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * Books the chosen seat for the chosen passenger (BookTicketsJSONRequest).
 */
public class OrderSeatsFragment extends TransportStepFragment {

    public static OrderSeatsFragment newInstance(Bundle bundle) {
        OrderSeatsFragment fragment = new OrderSeatsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Request<?> createRequest() {
        // The JSON was written by the same GsonUtils instance in the passenger steps, so the field
        // names match.
        PeopleTickets passenger = GsonUtils.getGson().fromJson(arg("passenger"), PeopleTickets.class);
        // The seat's "number" is narrowed to int, which SeatToTicket takes.
        int seat = (int) number(choice("seat", "number"));
        return new BookTicketsJSONRequest(arg("sessionId"),
                Collections.singletonList(new SeatToTicket(seat, passenger)), objectListener, errorListener);
    }

    /** Keeps the order's id as "order_id", which the sign-up answer's "id" does not replace. */
    @Override
    protected void showAnswer(Object answer) {
        super.showAnswer(answer);
        if (answer instanceof JSONObject) {
            // optString gives an empty string when "id" is missing, so "order_id" is then empty
            // rather than absent.
            results.putString("order_id", ((JSONObject) answer).optString("id"));
        }
    }

    @Override
    protected int nextCode() {
        return 105;
    }
}
