package org.brirelia.presentation.ui.event;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;

/**
 * Holds the event the user opened last; the event screens read it from here.
 */
public class EventProxy {

    private Event openEvent;

    public Event getOpenEvent() {
        return openEvent;
    }

    public void setOpenEvent(Event openEvent) {
        this.openEvent = openEvent;
    }
}
