package org.brirelia.presentation.ui.event.user_location.event_bus_pojo

import android.location.Location

/**
 * A location fix; null when a provider has no last-known location.
 */
class LocationEvent(val location: Location?)
