package org.brirelia.presentation.ui.gcm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.brirelia.presentation.ui.activities.MainActivity

/**
 * Turns a push payload into the Intent its notification opens and the notification text.
 */
object MessageGenerator {
    /**
     * A taxi ride update; its payload carries car_identifier, type and ride_id.
     */
    const val PUSH_CODE_TAXI = 4

    /**
     * The text is the payload's "message"; without one the push is dropped (null text). Every push
     * opens the app's main screen; a taxi push also hands on the ride's car, type and id.
     */
    fun generatePush(context: Context, pushCode: Int, data: Bundle): Pair<Intent?, String?>? {
        val intent = Intent(context, MainActivity::class.java)
        if (pushCode == PUSH_CODE_TAXI) {
            intent.putExtra("car_identifier", data.getString("car_identifier"))
            intent.putExtra("type", data.getString("type"))
            intent.putExtra("ride_id", data.getString("ride_id")?.toLongOrNull() ?: 0L)
        }
        return Pair(intent, data.getString("message"))
    }
}
