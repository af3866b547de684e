package org.brirelia.presentation.ui.transport.events;

/**
 * EventBus payload: open the partner site's train tickets.
 */
public class RussiaTrainTicketEvent {
}
