package org.brirelia.presentation.ui.transport.api;

/**
 * Body of POST transport/search/users: the date window (yyyy-MM-dd) of the trips.
 */
public class PeoplesTrainsSearchRequest {

    private String date;
    private String end_date;

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
