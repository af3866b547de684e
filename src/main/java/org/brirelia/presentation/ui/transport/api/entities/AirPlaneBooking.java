package org.brirelia.presentation.ui.transport.api.entities;

import java.util.List;

/**
 * Body of POST avia/booking: the chosen flight of a search session and its passengers.
 */
public class AirPlaneBooking {

    private String flightId;
    private String sessionId;
    private List<AirplanePassenger> passengers;

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPassenger(List<AirplanePassenger> passengers) {
        this.passengers = passengers;
    }
}
