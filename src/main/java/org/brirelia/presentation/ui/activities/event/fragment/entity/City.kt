/*
 * City id and name; the defaults allow a no-argument constructor.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

data class City(
    var id: Int = 0,
    var city: String = "",
)
