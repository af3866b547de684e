/*
 * Adds one rounded square placeholder view per seat to a ProfileLinearLayout, sized in dp for the
 * screen density.
 */
package org.brirelia.presentation.ui.people

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import org.brirelia.presentation.ui.utils.PicassoLoader

/**
 * Row of empty seat placeholders, one per free seat (totalPeople).
 */
class PeopleLinearLayout(context: Context, attrs: AttributeSet?) : ProfileLinearLayout(context, attrs) {

    fun loadViewPlaceholders() {
        // Old children go first, so repeated calls rebuild the row instead of appending to it.
        removeAllViews()
        val density = resources.displayMetrics.density
        // 3 dp in whole pixels is 8 px at density 2.75; without a bitmap the row stays empty.
        val holder = PicassoLoader.getRoundedCornerBitmap(context, (SEAT_CORNERS_RADIUS * density).toInt()) ?: return
        val size = (SEAT_SIZE * density).toInt()
        // Zero or a negative totalPeople adds no views; the 24 dp side is 66 px at density 2.75.
        repeat(totalPeople) {
            val view = ImageView(context)
            val params = LinearLayout.LayoutParams(size, size)
            // The margin is 1 raw pixel, not scaled by density.
            params.setMargins(SEAT_MARGIN, SEAT_MARGIN, SEAT_MARGIN, SEAT_MARGIN)
            view.layoutParams = params
            view.setImageDrawable(BitmapDrawable(resources, holder))
            addView(view)
        }
    }

    private companion object {
        const val SEAT_SIZE = 24
        const val SEAT_CORNERS_RADIUS = 3
        const val SEAT_MARGIN = 1
    }
}
