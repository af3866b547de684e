package org.brirelia.presentation.ui.transport.fragments;

import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.Flight;

/**
 * Receives the flight check-in toggles of the flight rows.
 */
public interface IAirPlaneCheckin {

    void checkin(AirPlaneCheckin checkin, Flight flight);

    void deleteCheckin(AirPlaneCheckin checkin);
}
