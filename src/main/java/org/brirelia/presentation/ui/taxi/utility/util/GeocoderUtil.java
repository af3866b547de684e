/*
 * Builds a new Geocoder on each call, so address lookups use the locale held in AppPreferences at
 * that moment, not the device locale.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.content.Context;
import android.location.Geocoder;

import org.brirelia.presentation.ui.AppPreferences;

public class GeocoderUtil {

    /**
     * A Geocoder answering in the app's language.
     */
    public static Geocoder getGeocoder(Context context) {
        return new Geocoder(context, AppPreferences.INSTANCE.getLocale());
    }
}
