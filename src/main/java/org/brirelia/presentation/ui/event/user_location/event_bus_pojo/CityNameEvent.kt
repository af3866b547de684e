/*
 * Immutable message holding one non-null city name.
 */
package org.brirelia.presentation.ui.event.user_location.event_bus_pojo

class CityNameEvent(val cityName: String)
