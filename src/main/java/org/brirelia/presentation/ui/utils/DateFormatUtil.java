package org.brirelia.presentation.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A new formatter on each call: SimpleDateFormat is not thread-safe, so callers keep their own.
 */
public class DateFormatUtil {

    public static SimpleDateFormat getDdMmYyyyHhMmSsDateFormat() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
    }

    public static SimpleDateFormat getDdMmYyyyDateFormat() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    }

    public static SimpleDateFormat getHhMmDateFormat() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    public static SimpleDateFormat getDdMmmDateFormat() {
        return new SimpleDateFormat("dd MMM", Locale.getDefault());
    }

    public static SimpleDateFormat getDdMmYy() {
        return new SimpleDateFormat("dd.MM.yy", Locale.getDefault());
    }
}
