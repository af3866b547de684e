package org.brirelia.presentation.ui.utils

import android.util.Log

/**
 * Log wrapper with the app's tag; a null message is logged as "null".
 */
object L {

    private const val TAG = "Brirelia"

    fun e(message: String?) {
        Log.e(TAG, message.toString())
    }

    fun d(message: String?) {
        Log.d(TAG, message.toString())
    }
}
