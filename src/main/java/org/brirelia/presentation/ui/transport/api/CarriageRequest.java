package org.brirelia.presentation.ui.transport.api;

/**
 * Body of POST train/order/car/{carId}: the order session from POST train/order/.
 */
public class CarriageRequest {

    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
