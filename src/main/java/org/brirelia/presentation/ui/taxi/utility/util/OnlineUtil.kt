/*
 * Forwards the connectivity check to Utils.isOnline.
 */
package org.brirelia.presentation.ui.taxi.utility.util

import org.brirelia.presentation.ui.Utils

object OnlineUtil {

    fun isOnline(): Boolean = Utils.isOnline()
}
