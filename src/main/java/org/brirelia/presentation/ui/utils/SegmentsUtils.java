package org.brirelia.presentation.ui.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.brirelia.presentation.ui.transport.api.entities.Flight;

/**
 * Text helpers for the segments of one flight leg.
 */
public class SegmentsUtils {

    /**
     * [0] the first departure and [1] the last arrival, both "dd.MM.yyyy HH:mm", and [2] the
     * transfer airports (IATA codes joined by ", "; empty for a direct flight). All three are empty
     * without segments.
     */
    public static String[] getAirPlaneTimeLine(List<Flight.Segment> segments) {
        if (segments == null || segments.isEmpty()) {
            return new String[]{"", "", ""};
        }
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
        List<String> transfers = new ArrayList<>();
        for (int i = 1; i < segments.size(); i++) {
            transfers.add(segments.get(i).getDepartureAirport());
        }
        return new String[]{
                format.format(new Date(segments.get(0).getDepartureTime() * 1000L)),
                format.format(new Date(segments.get(segments.size() - 1).getArrivalTime() * 1000L)),
                TextUtils.join(", ", transfers)};
    }
}
