package org.brirelia.presentation.ui.transport.api;

import java.util.List;

import org.brirelia.presentation.ui.transport.api.entities.Flight;

/**
 * Answer of GET avia/search: the flights found and the search session they belong to (sent again
 * with a booking).
 */
public class AirplaneSearchRequest {

    private String sessionId;
    private List<Flight> flights;

    public String getSessionId() {
        return sessionId;
    }

    public List<Flight> getFlights() {
        return flights;
    }
}
