package org.brirelia.presentation.ui.people

import android.view.*
import android.widget.*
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

    private fun <T : View> measured(row: T) = row.apply { measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0) }

    /** o: avatar, ~: progress bar, then the label, sized [dimen]. */
    private fun shown(row: ViewGroup, dimen: Int) = (0 until row.childCount).joinToString("") {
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
        assertEquals("ooooooo+13", shown(row, R.dimen.event_small_text_size))
        row.loadPeoplePlaceholders(List(20) { People().apply { avatarUrl = "" } })
        assertEquals("oooooo+14", shown(row, R.dimen.event_small_text_size))
        row.totalPeople = 3
        row.loadProfilePlaceholders(people(3))
        row.isLoading = true
        assertEquals("ooo~", shown(row, 0))
        val overlapping = measured(HorizontalUserListLayout(App.instance))
        overlapping.totalPeople = 10
        overlapping.loadProfilePlaceholders(people(10).apply { first().avatarUrl = null })
        assertEquals("oooooSee all", shown(overlapping, R.dimen.text_twelve_sp))
        overlapping.totalPeople = 1
        overlapping.loadProfilePlaceholders(people(1))
        overlapping.setIsLoading(true)
        assertEquals("o~", shown(overlapping, 0))
    }
}
