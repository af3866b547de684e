package org.brirelia.presentation.ui.transport.events;

/**
 * EventBus payload: a flight row (or its buy button) at this position of the flight list was tapped.
 */
public class ItemClickEvent {

    private final int position;

    public ItemClickEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
