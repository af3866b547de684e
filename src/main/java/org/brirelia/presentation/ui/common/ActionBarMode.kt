package org.brirelia.presentation.ui.common

/**
 * How a screen's toolbar is shown (BaseView.changeToolbarMode).
 */
enum class ActionBarMode {
    DEFAULT,
    HOME_AS_UP
}
