package org.brirelia.data.entity.events

/** A page of events: {"events": [...]}. */
class EventsResponse {
    var events: List<Event>? = null
}
