package org.brirelia.presentation.ui.activities.event.async.query

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event

/** A batch of events handed to the IEventViewer lists. */
class EventBuffer(val events: List<Event>)
