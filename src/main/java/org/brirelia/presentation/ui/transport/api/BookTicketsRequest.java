package org.brirelia.presentation.ui.transport.api;

import com.google.gson.annotations.Expose;

import java.util.List;

import org.brirelia.presentation.ui.transport.db.PeopleTickets;

/**
 * Body of POST train/order/seats/. BookTicketsJSONRequest sends only @Expose fields and drops any
 * field whose name contains "id", hence sessionId with a capital I. listSeats and
 * listPeopleTickets are index-parallel: seat i goes to passenger i.
 */
public class BookTicketsRequest {

    @Expose
    private String sessionId;
    @Expose
    private List<Integer> listSeats;
    @Expose
    private List<PeopleTickets> listPeopleTickets;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setListSeats(List<Integer> listSeats) {
        this.listSeats = listSeats;
    }

    public void setListPeopleTickets(List<PeopleTickets> listPeopleTickets) {
        this.listPeopleTickets = listPeopleTickets;
    }
}
