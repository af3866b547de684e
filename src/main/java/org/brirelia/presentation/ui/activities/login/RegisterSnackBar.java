package org.brirelia.presentation.ui.activities.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import org.brirelia.R;

/**
 * Tells a guest that the action needs an account; the action opens the login screen.
 */
public class RegisterSnackBar {

    /**
     * @param text the message, or null for the default one
     */
    public static void showSnackbar(View anchor, Context context, String text) {
        Snackbar.make(anchor, text != null ? text : context.getString(R.string.register_snackbar_text), Snackbar.LENGTH_LONG)
                .setAction(R.string.register_snackbar_action, v -> {
                    Intent intent = new Intent(context, LoginFragmentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .show();
    }
}
