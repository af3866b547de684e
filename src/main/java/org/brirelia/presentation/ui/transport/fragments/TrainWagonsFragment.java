/*
 * Requests the wagons of the train named by "full_number" on "date", which
 * TransportResultsFragment sets as departure seconds times 1000. The station codes come from the
 * search activity's intent. Its list key is "wagons", its choice key "wagon" and its next code
 * 101, after which the carriage step reads the choice.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;

import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity;
import org.brirelia.presentation.ui.transport.api.TrainJSONRequest;

/**
 * The carriages of one train ("full_number" on "date", ms), from TrainJSONRequest. The chosen
 * carriage goes on as "wagon" to its seat map.
 */
public class TrainWagonsFragment extends TransportStepFragment {

    public static TrainWagonsFragment newInstance(Bundle bundle) {
        TrainWagonsFragment fragment = new TrainWagonsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Request<?> createRequest() {
        // Missing code extras default to 0 and go into the request as they are.
        Intent search = getActivity().getIntent();
        return new TrainJSONRequest(arg("full_number"), number(arg("date")),
                search.getLongExtra(TransportSearchResultsActivity.FROM_CODE_EXTRA, 0),
                search.getLongExtra(TransportSearchResultsActivity.TO_CODE_EXTRA, 0), objectListener, errorListener);
    }

    @Override
    protected String listKey() {
        return "wagons";
    }

    @Override
    protected String choiceKey() {
        return "wagon";
    }

    @Override
    protected int nextCode() {
        return 101;
    }
}
