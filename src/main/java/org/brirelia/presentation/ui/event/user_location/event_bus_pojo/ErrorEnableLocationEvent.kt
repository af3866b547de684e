package org.brirelia.presentation.ui.event.user_location.event_bus_pojo

/**
 * No location provider is enabled.
 */
class ErrorEnableLocationEvent
