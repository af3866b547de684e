/*
 * Shows name, email and phone fields and builds RegisterUserJSONRequest from them, with code 106
 * after.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.Request;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.api.RegisterUserJSONRequest;

/**
 * Signs the user up for ticket ordering (RegisterUserJSONRequest); an empty phone is not sent.
 */
public class RegisterUserTicketsUAFragment extends TransportStepFragment {

    private EditText name;
    private EditText email;
    private EditText phone;

    public static RegisterUserTicketsUAFragment newInstance(Bundle bundle) {
        RegisterUserTicketsUAFragment fragment = new RegisterUserTicketsUAFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean hasForm() {
        return true;
    }

    @Override
    protected void initView() {
        name = addField(R.string.transport_user_name);
        email = addField(R.string.transport_email);
        phone = addField(R.string.transport_phone);
    }

    @Override
    protected Request<?> createRequest() {
        // text(phone) is read twice; when it is empty the request gets null instead of an empty
        // string.
        return new RegisterUserJSONRequest(text(name), text(email), text(phone).isEmpty() ? null : text(phone),
                objectListener, errorListener);
    }

    @Override
    protected int nextCode() {
        return 106;
    }
}
