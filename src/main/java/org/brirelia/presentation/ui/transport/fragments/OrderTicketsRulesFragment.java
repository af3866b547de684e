/*
 * Adds one acceptance checkbox to the form and lets the move to code 107 happen only while it is
 * checked.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.widget.CheckBox;

import org.brirelia.R;

/**
 * The ordering rules: the next step opens only once they are accepted.
 */
public class OrderTicketsRulesFragment extends TransportStepFragment {

    private CheckBox accept;

    public static OrderTicketsRulesFragment newInstance(Bundle bundle) {
        OrderTicketsRulesFragment fragment = new OrderTicketsRulesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The checkbox is built in code and added to the inherited form. canGoNext reads it, so
        // initView must have run before.
        accept = new CheckBox(getContext());
        accept.setText(R.string.transport_rules_accept);
        form.addView(accept);
    }

    @Override
    protected boolean canGoNext() {
        return accept.isChecked();
    }

    @Override
    protected int nextCode() {
        return 107;
    }
}
