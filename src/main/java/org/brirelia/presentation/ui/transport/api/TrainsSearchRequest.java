/*
 * Holds a train search: city names, station ids, a date window and a language, each set on its own
 * before the body is sent.
 */
package org.brirelia.presentation.ui.transport.api;

/**
 * Body of POST train/search/. Dates are yyyy-MM-dd; an unset date is left out of the JSON.
 */
public class TrainsSearchRequest {

    private String city_from;
    private String city_to;
    /**
     * A long starts at 0, so a station id that is never set still holds 0, while the String fields
     * stay null.
     */
    private long from_station_id;
    private long to_station_id;
    private String date;
    private String end_date;
    private String lang;

    public void setCity_from(String city_from) {
        this.city_from = city_from;
    }

    public void setCity_to(String city_to) {
        this.city_to = city_to;
    }

    public void setFrom_station_id(long from_station_id) {
        this.from_station_id = from_station_id;
    }

    public void setTo_station_id(long to_station_id) {
        this.to_station_id = to_station_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
