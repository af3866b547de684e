package org.brirelia.presentation.ui.transport;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.brirelia.R;

/**
 * Text helpers for the train rows.
 */
public class TransportUtils {

    /**
     * The label of a carriage class: 1, 2 and 3 are the first, second and third class; any other
     * code is shown as it is.
     */
    public static String convertTypeClass(Context context, int wagonClass) {
        switch (wagonClass) {
            case 1:
                return context.getString(R.string.train_first);
            case 2:
                return context.getString(R.string.train_second);
            case 3:
                return context.getString(R.string.train_third);
            default:
                return String.valueOf(wagonClass);
        }
    }

    /**
     * The time on the road between two unix-second times, e.g. "5h 20m".
     */
    public static String getTimeToRoad(long departSec, long arriveSec) {
        long minutes = TimeUnit.SECONDS.toMinutes(arriveSec - departSec);
        return String.format("%sh %sm", minutes / 60, minutes % 60);
    }
}
