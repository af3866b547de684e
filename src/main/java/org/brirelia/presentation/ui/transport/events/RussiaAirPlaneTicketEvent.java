package org.brirelia.presentation.ui.transport.events;

/**
 * EventBus payload: open the partner site's flight tickets.
 */
public class RussiaAirPlaneTicketEvent {
}
