package org.brirelia.presentation.ui.hotels

import org.json.JSONObject

/**
 * A request object that serialises itself to its JSON body.
 */
interface IRequest {
    fun build(): JSONObject?
}
