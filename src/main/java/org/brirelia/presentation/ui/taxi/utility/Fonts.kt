/*
 * Sets a TextView's typeface to the bold, thin or light weight of the platform sans-serif family,
 * picked by family name, so no font files are loaded.
 */
package org.brirelia.presentation.ui.taxi.utility

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * Text weights of the schedule screens, from the system sans-serif family.
 */
object Fonts {

    fun setFontRobotoBolt(view: TextView, context: Context) {
        // Bold is a style of the base family; thin and light below are separate family names used
        // with the normal style.
        view.typeface = Typeface.create("sans-serif", Typeface.BOLD)
    }

    fun setFontRobotoThin(view: TextView, context: Context) {
        view.typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL)
    }

    fun setFontRobotoLight(view: TextView) {
        view.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
    }
}
