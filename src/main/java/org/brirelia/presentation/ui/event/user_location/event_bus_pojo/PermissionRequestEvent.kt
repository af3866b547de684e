package org.brirelia.presentation.ui.event.user_location.event_bus_pojo

/**
 * The location service needs this permission granted before it can track.
 */
class PermissionRequestEvent(val permission: String)
