/*
 * Fills a horizontal LinearLayout with rounded-corner avatars and, when people outnumber the room,
 * a "+N" counter. Every onMeasure recomputes viewSize and the float capacity of 45dp slots from
 * the width. isAvailableHorizontalView turns that capacity and totalPeople into a slot count and a
 * counter flag, which both load methods use. A load made before the first measure stores itself in
 * pendingLoad; onMeasure replays it and measures again, and the replay clears pendingLoad so it
 * runs once. Each load first removes all children, so it also clears a progress bar.
 */
package org.brirelia.presentation.ui.people

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.transport.api.entities.People
import org.brirelia.presentation.ui.utils.PicassoLoader

/**
 * Used to show horizontal avatar users collection, when really big data collection appears
 * then show +X {total - availabeViews. The rest}
 */
open class ProfileLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    companion object{
        /**
         * Slot edge in dp; viewSize holds this in px, rounded.
         */
        protected const val DEFAULT_LOGO_SIZE = 45
        /**
         * Passed straight to setMargins, so it is in px, not dp.
         */
        protected const val DEFAULT_MARGIN_LOGO = 1
    }

    /**
     * This only adds a bar. Setting false leaves it until the next load removes all children.
     */
    var isLoading = false
        set(value) {
            field = value
            if (value) addProgressBar()
        }

    /**
     * Must be set before loading. With the default 0, the slot count becomes 0 and no avatars are
     * drawn.
     */
    var totalPeople: Int = 0

    /**
     * How many 45dp slots fit in the width, as a float; 1 until the first measure. Example: a
     * 360dp width gives 8.0.
     */
    var availableViewCount = 1f

    /**
     * The slot count chosen by isAvailableHorizontalView and used by both load methods.
     */
    private var countAvailableViews = 0
    private var isAddSideView = false
    private var parentWidth = 0f
    private var parentHeight = 0f
    private var viewSize = 0f

    private var DEFAULT_CORNERS_RADIUS = 10
    private var HOLDER_CORNERS_RADIUS = 10

    /** A load made before the first measure, run again once it is known how many fit. */
    private var pendingLoad: (() -> Unit)? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        parentWidth = MeasureSpec.getSize(widthMeasureSpec) / resources.displayMetrics.density
        // Adding 0.5 before toInt rounds to the nearest pixel, e.g. 45 * 2.625 = 118.125 becomes
        // 118.
        viewSize = ((DEFAULT_LOGO_SIZE * context.resources.displayMetrics.density) + 0.5f).toInt().toFloat()
        availableViewCount = parentWidth / DEFAULT_LOGO_SIZE
        // Runs the stored load with the new capacity and viewSize, then measures again so the
        // added children get sizes.
        pendingLoad?.let {
            it()
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.ProfileLinearLayout)
        try {
            // cornersRadius is read in px, and is 3dp when absent. Both radii come from the same
            // attribute.
            DEFAULT_CORNERS_RADIUS = arr.getDimension(R.styleable.ProfileLinearLayout_cornersRadius, 3 * context.resources.displayMetrics.density).toInt()
            HOLDER_CORNERS_RADIUS = arr.getDimension(R.styleable.ProfileLinearLayout_cornersRadius, 3 * context.resources.displayMetrics.density).toInt()
            Log.d(ProfileLinearLayout::class.java.simpleName, "DEFAULT_CORNERS_RADIUS : " +
                    DEFAULT_CORNERS_RADIUS)
            Log.d(ProfileLinearLayout::class.java.simpleName, "HOLDER_CORNERS_RADIUS : " +
                    HOLDER_CORNERS_RADIUS)
        } finally {
            arr.recycle()
        }
    }

    fun loadProfilePlaceholders(passengerList: List<CheckInPeopleResponse>) {
        removeAllViews()
        // viewSize is 0 until the first measure.
        pendingLoad = if (viewSize == 0f) fun() { loadProfilePlaceholders(passengerList) } else null

        if (!isAvailableHorizontalView(passengerList)) return

        val cornersRadius = DEFAULT_CORNERS_RADIUS

        // A rounded placeholder bitmap shared by all avatars. When it is null nothing is drawn,
        // although the old children are already removed.
        val holder = PicassoLoader.getRoundedCornerBitmap(context, HOLDER_CORNERS_RADIUS)

        if (holder != null) {
            val holderDrawable = BitmapDrawable(resources, holder)
            // Exactly countAvailableViews slots, with the counter showing the rest.
            for (i in 0 until countAvailableViews) {
                // Slots beyond the list stay empty. A person with a null avatarUrl uses a slot but
                // adds no view, and the counter still counts that slot as shown.
                if (i < passengerList.size) {
                    paintLogo(passengerList[i].avatarUrl, cornersRadius, holderDrawable)
                }
            }
            if (isAddSideView) {
                // For example, a capacity of 8.0 and 10 people give 6 slots and "+4".
                addView(createSideView(totalPeople - countAvailableViews))
            }

            requestLayout()
        }
    }

    /**
     * Same flow as loadProfilePlaceholders, but for People entries. It also replays itself through
     * pendingLoad while unmeasured.
     */
    fun loadPeoplePlaceholders(passengerList: List<People>) {
        removeAllViews()
        pendingLoad = if (viewSize == 0f) fun() { loadPeoplePlaceholders(passengerList) } else null

        if (!isAvailableHorizontalView(passengerList)) return

        val cornersRadius = DEFAULT_CORNERS_RADIUS

        val holder = PicassoLoader.getRoundedCornerBitmap(context, HOLDER_CORNERS_RADIUS)
        val holderDrawable = BitmapDrawable(resources, holder)

        // Exactly countAvailableViews slots, as in loadProfilePlaceholders, with the counter
        // showing the rest. Example: 20 people and 6 slots give "+14".
        repeat(countAvailableViews) {
            if (it < passengerList.size) {
                paintLogo(passengerList[it].avatarUrl, cornersRadius, holderDrawable)
            }
        }

        if (isAddSideView) {
            addView(createSideView(totalPeople - countAvailableViews))
        }

        requestLayout()
    }


    /**
     * Null or empty means nothing is drawn. Otherwise it sets countAvailableViews and
     * isAddSideView as side effects before returning true.
     */
    protected fun isAvailableHorizontalView(passengersList: List<*>?): Boolean {
        return if (passengersList == null || passengersList.isEmpty()) false
        else {
            // When people don't fit, two slots are left for the counter, e.g. a capacity of 8.0
            // gives 6 avatars. Before the first measure the capacity is 1, so the count becomes -1
            // and no avatars are drawn, only the counter, until that measure loads again.
            if (totalPeople >= availableViewCount && availableViewCount > 0
                    && totalPeople > 0) {
                countAvailableViews = availableViewCount.toInt() - 2
                isAddSideView = true
            } else {
                // Everyone fits, e.g. 5 people with a capacity of 8.0, so each gets a slot and no
                // counter is shown.
                countAvailableViews = totalPeople
                isAddSideView = false
            }
            true
        }
    }

    private fun addProgressBar() {
        val bar = ProgressBar(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        bar.layoutParams = params
        addView(bar)
    }

    /**
     * A null url or holder adds no view.
     */
    private fun paintLogo(url: String?, cornersRadius: Int, holder: Drawable?) {
        if (url != null && holder != null) {
            val view = createImageView()
            // Hands the url, corner radius and placeholder to PicassoLoader, which fills the view.
            PicassoLoader.loadRoundCornerAvatar(context, url, cornersRadius, view, holder)
            addView(view)
        }
    }

    /**
     * A square of viewSize px with DEFAULT_MARGIN_LOGO px on every side, matching the counter's
     * margins.
     */
    private fun createImageView(): ImageView {
        val view = ImageView(context)
        val params = LayoutParams(viewSize.toInt(), viewSize.toInt())
        params.setMargins(DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO,
                DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO)
        view.layoutParams = params
        return view
    }

    /**
     * The counter is as tall as an avatar and at least as wide; it grows with the text
     * "+userCount".
     */
    private fun createSideView(userCount: Int): TextView {
        val textView = TextView(context)
        textView.minWidth = viewSize.toInt()
        textView.setSingleLine(true)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(R.dimen.event_small_text_size))
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, viewSize.toInt())
        params.setMargins(DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO,
                DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO)
        textView.layoutParams = params
        textView.setBackgroundResource(R.drawable.bg_event_users_counter)
        textView.text = "+$userCount"
        return textView
    }
}
