/*
 * Shows a row of round avatars that overlap by a quarter of their width, followed by a "see all"
 * pill when totalPeople is above 1. The slot count is computed once, from the first measured
 * width. People handed to loadProfilePlaceholders before that are parked in pendingPeople;
 * onMeasure then draws them and measures again. Each avatar and the pill are chained with
 * ConstraintSet to the view added just before, so listOfViews keeps them in order and is rebuilt
 * on every load. totalPeople has to be set before loading, because it alone decides the pill.
 */
package org.brirelia.presentation.ui.people

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import de.hdodenhof.circleimageview.CircleImageView
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.utils.PicassoLoader

class HorizontalUserListLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Avatar edge in dp; init multiplies it by the density to get viewSize in px.
     */
    private val DEFAULT_LOGO_SIZE = 40
    protected var isLoading = false
    /**
     * Callers set this before loading; here it only turns the see-all pill on when it is above 1.
     */
    var totalPeople: Int = 0

    /**
     * -1 means not measured yet; onMeasure computes the count only while it is -1, so later width
     * changes do not recount slots.
     */
    private var availableViewCount = -1

    private var isAddSideView = false

    private var parentWidth = 0f

    protected var parentHeight = 0f

    private var viewSize = 0f

    private var scale = -1f

    /**
     * Avatars added in the current load, in order; the last one is the anchor for the next view.
     */
    private var listOfViews = ArrayList<View>()

    /** People given before the first measure, drawn once it is known how many fit. */
    private var pendingPeople: List<CheckInPeopleResponse>? = null

    private var DEFAULT_CORNERS_RADIUS = 10

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (this.availableViewCount != -1) return

        // Dividing by the density turns the px size into dp, so the formula below works in dp.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec) / scale
        // The width minus the dimension on both sides, minus two logo sizes and one step, divided
        // by the 0.75-logo step between overlapping avatars. With 360dp and a 32dp dimension: (360
        // - 64 - 110) / 30 = 6.2, truncated to 6, then lowered to 5 below.
        this.availableViewCount = ((this.parentWidth -
                (context.resources.getDimension(R.dimen.thirty_two) * 2 / scale) -
                (DEFAULT_LOGO_SIZE * 2 + (DEFAULT_LOGO_SIZE * 0.75)))
                / (DEFAULT_LOGO_SIZE * 0.75)).toInt()
        if (availableViewCount > 2) {
            // +1 view is added too
            availableViewCount -= 1
        }
        // Draws the parked list now that the count is known, and the second super.onMeasure
        // measures the children just added. A load made with a known count clears pendingPeople,
        // so this runs only once.
        pendingPeople?.let {
            loadProfilePlaceholders(it)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * This only adds a bar. Passing false leaves the bar in place until the next load removes all
     * children.
     */
    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        if (isLoading) addProgressBar()
    }

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.ProfileLinearLayout)
        try {
            // cornersRadius is read in px, and is 3px when absent.
            DEFAULT_CORNERS_RADIUS = arr.getDimension(R.styleable.ProfileLinearLayout_cornersRadius, 3f).toInt()
            // scale must be set here, before the first onMeasure divides by it.
            scale = context.resources.displayMetrics.density
            viewSize = DEFAULT_LOGO_SIZE * scale
        } finally {
            arr.recycle()
        }
    }

    fun loadProfilePlaceholders(passengerList: List<CheckInPeopleResponse>) {
        removeAllViews()
        listOfViews.clear()
        // The list is kept only while unmeasured; otherwise it is cleared so that onMeasure does
        // not reload it.
        pendingPeople = if (availableViewCount == -1) passengerList else null

        if (!isAvailableHorizontalView(passengerList)) return

        // The range is inclusive, giving availableViewCount + 1 slots, e.g. 6 for a count of 5. An
        // unmeasured count of -1 gives an empty range. A person without avatarUrl still uses up a
        // slot but adds no view.
        for (i in 0..availableViewCount) {
            if (i < passengerList.size && passengerList[i].avatarUrl != null) {
                addPeople(passengerList[i].avatarUrl!!,
                        passengerList[i].name,
                        passengerList[i].lastName)
            }
        }

        // The pill needs at least one avatar to anchor to.
        if (isAddSideView && listOfViews.isNotEmpty()) {
            addSideView()
        }

        requestLayout()
    }

    private fun addProgressBar() {
        val bar = ProgressBar(context)
        bar.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, viewSize.toInt())
        addView(bar)
    }


    private fun addPeople(url: String, firstName: String?, lastName: String?) {
        val view = createImageView()
        view.id = View.generateViewId()

        PicassoLoader.loadBigAvatar(
                view,
                url = url, firstName = firstName, lastName = lastName,
                size = viewSize.toInt())

        addView(view)

        // The first avatar aligns to this layout with no margin. Each later one starts 0.75 of a
        // view size after the previous start, so neighbours overlap by a quarter.
        when (listOfViews.size) {
            0 -> {
                bindView(view.id, this.id, 0)
            }
            in 1..Int.MAX_VALUE -> {
                val anchorView = listOfViews[listOfViews.size - 1]
                bindView(view.id, anchorView.id, (viewSize * 0.75).toInt())
            }
        }
        listOfViews.add(view)
    }

    /**
     * It clones the current constraints, so it must run after addView. The same margin on top and
     * bottom keeps the view vertically centred on its same-sized anchor.
     */
    private fun bindView(firstViewId: Int, secondViewId: Int, margin: Int) {
        val myConstraintSet = ConstraintSet()
        myConstraintSet.clone(this)

        myConstraintSet.connect(firstViewId, ConstraintSet.TOP, secondViewId, ConstraintSet.TOP, margin)
        myConstraintSet.connect(firstViewId, ConstraintSet.BOTTOM, secondViewId, ConstraintSet.BOTTOM, margin)
        myConstraintSet.connect(firstViewId, ConstraintSet.START, secondViewId, ConstraintSet.START, margin) // view 1 start

        myConstraintSet.applyTo(this)
    }

    /**
     * An empty list means nothing is drawn. As a side effect, the method also sets the pill flag
     * from totalPeople.
     */
    private fun isAvailableHorizontalView(passengersList: List<*>): Boolean {
        return if (passengersList.isEmpty()) false
        else {
            isAddSideView = totalPeople > 1
            true
        }
    }

    private fun createImageView(): CircleImageView {
        val view = CircleImageView(context)
        view.layoutParams = LayoutParams(viewSize.toInt(), viewSize.toInt())
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.borderWidth = view.context.resources.getDimension(R.dimen.one_dp).toInt()
        view.borderColor = ContextCompat.getColor(view.context, R.color.color_gray_secondary)
        return view
    }

    /**
     * The pill is chained like an avatar, 0.75 view size after the last one, but it is not added
     * to listOfViews.
     */
    private fun addSideView() {
        val view = createSideViw()
        view.id = View.generateViewId()

        addView(view)
        val anchorView = listOfViews[listOfViews.size - 1]
        bindView(view.id, anchorView.id, (viewSize * 0.75).toInt())
    }

    private fun createSideViw(): TextView {
        val textView = TextView(context)
        // Three view sizes wide and one view size high.
        textView.layoutParams = LayoutParams((viewSize.toInt() * 3), viewSize.toInt())
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_gray_secondary))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(R.dimen.text_twelve_sp))
        textView.typeface = ResourcesCompat.getFont(textView.context, R.font.open_sans_semibold)
        textView.maxLines = 1
        textView.setBackgroundResource(R.drawable.border_oval_gray)
        textView.text = textView.resources.getString(R.string.see_all_users)
        return textView
    }

}
