/*
 * Offers four languages in a list dialog, stores the choice in AppPreferences and reports back
 * through a one-method callback; the caller keeps no handle to the dialog.
 */
package org.brirelia.presentation.ui.language;

import android.app.AlertDialog;
import android.content.Context;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;

/**
 * Shows itself on construction. A pick stores the language code and reports false; a cancel
 * (button, back, outside tap) reports true.
 */
public class LanguageDialog {

    public interface OnLanguageSelected {
        void onResult(boolean isCancelled);
    }

    /**
     * Parallel to names below: the tapped row's index picks the code at the same position, so both
     * arrays need the same order and length; the third row stores uk.
     */
    private static final String[] CODES = {"en", "ru", "uk", "pl"};

    public LanguageDialog(Context context, OnLanguageSelected callback) {
        String[] names = {
                context.getString(R.string.language_en),
                context.getString(R.string.language_ru),
                context.getString(R.string.language_ua),
                context.getString(R.string.language_pl)
        };
        new AlertDialog.Builder(context)
                .setTitle(R.string.settings_language)
                .setItems(names, (dialog, which) -> {
                    // A list tap dismisses rather than cancels the dialog, so the cancel listener
                    // stays silent and only false is reported.
                    AppPreferences.INSTANCE.setUserPrefLanguage(CODES[which]);
                    callback.onResult(false);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> callback.onResult(true))
                .show();
    }
}
