/*
 * Checks that both fields are filled, posts them as a JSON body to the e-mail sign-in endpoint
 * through the shared Volley queue, and on a reply stores the session before opening MainActivity
 * as a fresh task. A validation error shows on the field itself. A network error, or a reply that
 * lacks an expected key, shows one short failure toast and leaves the user on this screen.
 */
package org.brirelia.presentation.ui.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import org.brirelia.R;
import org.brirelia.data.net.common.RestUrls;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.MainActivity;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * Sign-in with e-mail and password. On success the token, the user id and the profile are stored
 * and the launcher opens.
 */
public class LoginFragmentActivity extends AppCompatActivity {
    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.loginEmail);
        password = findViewById(R.id.loginPassword);
        findViewById(R.id.loginButton).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the e-mail is trimmed; the password is sent exactly as typed.
        String emailText = email.getText().toString().trim();
        String passwordText = password.getText().toString();
        // Checks stop at the first empty field, so only one field error shows at a time.
        if (TextUtils.isEmpty(emailText)) {
            email.setError(getString(R.string.login_field_required));
            return;
        }
        if (TextUtils.isEmpty(passwordText)) {
            password.setError(getString(R.string.login_field_required));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("email", emailText);
            body.put("password", passwordText);
        } catch (JSONException e) {
            return;
        }
        RequestQueueUtil.addRequest(this, new JsonObjectRequest(Request.Method.POST, RestUrls.AUTHENTICATE_BY_EMAIL, body,
                this::onSignedIn, error -> showFailure()));
    }

    private void onSignedIn(JSONObject response) {
        try {
            // The reply must hold data.token, data.user_id and data.profile; a missing key throws
            // and is reported as a failed sign-in.
            JSONObject data = response.getJSONObject("data");
            AppPreferences.INSTANCE.setToken(data.getString("token"));
            AppPreferences.INSTANCE.setUserId(data.getString("user_id"));
            // The token and user id are saved before the profile is parsed, so if the profile key
            // is missing those two stay stored.
            Profile profile = GsonUtils.getGson().fromJson(data.getJSONObject("profile").toString(), Profile.class);
            ((ProfileProxy) Model.instance().getProxy("profile.proxy")).setProfile(profile);
        } catch (JSONException e) {
            showFailure();
            return;
        }
        // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so Back from
        // MainActivity cannot return here.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    private void showFailure() {
        Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
    }
}
