package org.brirelia.presentation.ui.activities.event.fragment.tab

import androidx.fragment.app.Fragment

/**
 * The event's trip-plan tab. IS_TRIP is the boolean extra telling the transport search that it was
 * opened from a trip plan (a check-in may then return RESULT_OK to it).
 */
class EventTripPlanFragment : Fragment() {

    companion object {
        val IS_TRIP: String = "extra.is.trip"
    }
}
