package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;

/**
 * A train picked in the search results: its data with the people checked in on it ("transport"),
 * and its carriages as in TrainWagonsFragment.
 */
public class WagonTransportTabFragment extends TrainWagonsFragment {

    public static WagonTransportTabFragment newInstance(Bundle bundle) {
        WagonTransportTabFragment fragment = new WagonTransportTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
