/*
 * Tests of two avatar rows, ProfileLinearLayout and HorizontalUserListLayout: how many avatars fit
 * at a fixed width and which label follows them. The measured helper fixes the row at 720 px wide.
 * The shown helper turns the children into a string, with avatars as "o", the progress bar as "~"
 * and the label as its text, and checks the label's text size against a dimen. The test covers
 * "+N" counts, "See all", the loading state, a reload after fewer people, and people given before
 * the first measure.
 */
package org.brirelia.presentation.ui.people

import android.view.*
import android.widget.*
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.PicassoProvider
import org.brirelia.*
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.transport.api.entities.People
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config

@Config(qualifiers = "xhdpi") // a 720 px row is 360 dp wide
@RunWith(RobolectricTestRunner::class)
class AvatarRowsTest {
    private fun people(count: Int) = List(count) { CheckInPeopleResponse().apply { avatarUrl = "" } }

    /**
     * A height spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so only the width limits the row.
     */
    private fun <T : View> measured(row: T) = row.apply { measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0) }

    /** o: avatar, ~: progress bar, then the label, sized [dimen]. */
    private fun shown(row: ViewGroup, dimen: Int) = (0 until row.childCount).joinToString("") {
        // Passing 0 for dimen works only when the row has no TextView child, because
        // resources.getDimension(0) would throw.
        when (val child = row.getChildAt(it)) {
            is ImageView -> "o"
            is ProgressBar -> "~"
            is TextView -> child.text.also { assertEquals(row.resources.getDimension(dimen), child.textSize, 0.01f) }
            else -> "?"
        }
    }

    @Test
    fun rowsDrawWhatFitsThenCountOrSeeAll() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val row = measured(ProfileLinearLayout(App.instance))
        row.totalPeople = 20
        row.loadProfilePlaceholders(people(20))
        // With 20 people, six avatars fit in 360 dp and the label counts the rest: 20 − 6 = 14.
        assertEquals("oooooo+14", shown(row, R.dimen.event_small_text_size))
        row.loadPeoplePlaceholders(List(20) { People().apply { avatarUrl = "" } })
        assertEquals("oooooo+14", shown(row, R.dimen.event_small_text_size))
        row.totalPeople = 3
        row.loadProfilePlaceholders(people(3))
        row.isLoading = true
        // All three people fit, and while loading a progress bar takes the place of the label.
        assertEquals("ooo~", shown(row, 0))
        val overlapping = measured(HorizontalUserListLayout(App.instance))
        overlapping.totalPeople = 10
        overlapping.loadProfilePlaceholders(people(10).apply { first().avatarUrl = null })
        // A null avatar url still produces an avatar view. Five of the ten people are drawn before
        // "See all".
        assertEquals("oooooSee all", shown(overlapping, R.dimen.text_twelve_sp))
        overlapping.totalPeople = 1
        overlapping.loadProfilePlaceholders(people(1))
        // A reload anchors its first avatar as the first load did, not to a removed one.
        assertEquals(-1, (overlapping.getChildAt(0).layoutParams as ConstraintLayout.LayoutParams).startToStart)
        overlapping.setIsLoading(true)
        assertEquals("o~", shown(overlapping, 0))
        // People given before the first measure are drawn once it is known how many fit.
        val early = HorizontalUserListLayout(App.instance).apply { totalPeople = 3 }
        early.loadProfilePlaceholders(people(3))
        // People set before the first measure are only drawn after measured() runs, here all
        // three.
        assertEquals("oooSee all", shown(measured(early), R.dimen.text_twelve_sp))
        val earlyRow = ProfileLinearLayout(App.instance).apply { totalPeople = 20 }
        earlyRow.loadPeoplePlaceholders(List(20) { People().apply { avatarUrl = "" } })
        assertEquals("oooooo+14", shown(measured(earlyRow), R.dimen.event_small_text_size))
    }
}
