package org.brirelia.presentation.ui.transport.utils;

import org.brirelia.presentation.ui.activities.event.fragment.entity.City;

/**
 * The cities chosen on the transport search screen (null until chosen).
 */
public class SearchCityHolder {

    private static City cityFrom;
    private static City cityTo;

    public static City getCityFrom() {
        return cityFrom;
    }

    public static void setCityFrom(City city) {
        cityFrom = city;
    }

    public static City getCityTo() {
        return cityTo;
    }

    public static void setCityTo(City city) {
        cityTo = city;
    }
}
