/*
 * Robolectric tests that open the quest leaderboard screen with quest data fetched from the test
 * server, then check the rendered rows, the toasts for failed loads, and the treasure-map and Up
 * menu actions. Before each test, setUp starts the server and sets the token and user id in
 * AppPreferences. The quest helper blocks on the Koin-provided repository, and open puts the quest
 * into the launch intent. The leaders helper chains both, waits for the asynchronous load to fill
 * the adapter, and then lays out the list so every position has a view. Toasts raised after a
 * request are awaited with TestServer.waitFor, not asserted at once.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import kotlinx.coroutines.runBlocking
import org.brirelia.R
import org.brirelia.TestServer
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QrQuestLeaderboardActivityTest {

    @Before
    fun setUp() {
        TestServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java) // manifest providers are made on request only
        AppPreferences.token = "token-petro"
        AppPreferences.userId = "2"
    }

    /**
     * runBlocking waits for the repository call to finish. The `!!` on the body makes a missing
     * response body fail the test instead of handing null to the screen.
     */
    private fun quest(id: Int): QuestResponse =
            runBlocking { KoinJavaComponent.get(QrQuestRepository::class.java).getQuestById(id).await().body()!! }

    /**
     * A null argument puts no QUEST_DATA extra at all, so the screen starts with no quest; the
     * "Quest data is empty" case relies on this.
     */
    private fun open(data: QuestResponse?) = Robolectric.buildActivity(QrQuestLeaderboardActivity::class.java,
            Intent().apply { data?.let { putExtra(QrQuestLeaderboardActivity.QUEST_DATA, it) } }).setup().get()

    private fun rows(rv: RecyclerView): List<View> {
        // The 20000 px exact height lets the RecyclerView lay out every item at once. With a short
        // height, off-screen positions would have no view holder and the `!!` below would throw.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 20000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun leaders(questId: Int): List<View> {
        val rv = open(quest(questId)).findViewById<RecyclerView>(R.id.recycler_view)
        // Loading is asynchronous, so the rows are only read after the adapter reports at least
        // one item.
        TestServer.waitFor { rv.adapter!!.itemCount > 0 }
        return rows(rv)
    }

    /**
     * showedToast matches any toast shown so far with this text, not only the latest one, so a
     * later toast cannot hide it.
     */
    private fun waitToast(text: String) = TestServer.waitFor { ShadowToast.showedToast(text) }

    @Test
    fun sevenLeadersGetTheTopHeaderAfterTheTopThree() {
        val rows = leaders(1)
        // Seven leaders plus one extra row give 8 rows. The extra row sits at index 2 and carries
        // tv_count_top, which is why, from index 3 on, each row's counter equals its index
        // (rows[5] shows "5", rows[7] shows "7").
        assertEquals(8, rows.size)
        assertEquals("Top players 3", rows[2].text(R.id.tv_count_top))
        assertEquals(listOf("1", "Iryna Melnyk", "Designer", "70"),
                listOf(R.id.tv_item_counter, R.id.tv_user_name, R.id.tv_city, R.id.tv_points).map { rows[0].text(it) })
        assertEquals("3 Marta Koval", rows[3].text(R.id.tv_item_counter) + " " + rows[3].text(R.id.tv_user_name))
        assertEquals("5 Petro Shevchuk 25", listOf(R.id.tv_item_counter, R.id.tv_user_name, R.id.tv_points).joinToString(" ") { rows[5].text(it) })
        assertEquals("7", rows[7].text(R.id.tv_item_counter))
    }

    @Test
    fun threeLeadersWithTopThreeHaveNoHeader() {
        val rows = leaders(2)
        // For quest 2 the three leaders fill exactly three rows numbered 1 to 3, with no extra
        // header row between them.
        assertEquals(listOf("1", "2", "3"), rows.map { it.text(R.id.tv_item_counter) })
        assertEquals("Olena Bondar", rows[0].text(R.id.tv_user_name))
    }

    @Test
    fun loadFailuresShowToasts() {
        // A quest without an id fails before any request is made, so the latest toast can be
        // checked at once. The next two cases fail only after a server reply, so they wait for
        // their toast.
        open(QuestResponse(QuestInfo(title = "no id")))
        assertEquals("Quest id is empty", ShadowToast.getTextOfLatestToast())
        open(QuestResponse(QuestInfo(id = 99, topValue = 3)))
        waitToast("Quest not found")
        open(quest(3))
        waitToast("EmptyResponse")
    }

    @Test
    fun treasureMapOpensWithTheTasks() {
        val activity = open(quest(1))
        shadowOf(activity).clickMenuItem(R.id.item_treasure_map)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(QrQuestMapActivity::class.java.name, intent.component!!.className)
        // The map screen receives a QrQuestMapEntity under the same QUEST_DATA key that the
        // leaderboard itself is started with.
        val entity = intent.getParcelableExtra<QrQuestMapEntity>(QrQuestLeaderboardActivity.QUEST_DATA)!!
        assertEquals("https://api.eventhub.example/img/quest-1-map.png", entity.img)
        // The intent the leaderboard started is reused to build the map screen, so the map sees
        // exactly the extras that were passed.
        val map = Robolectric.buildActivity(QrQuestMapActivity::class.java, intent).setup().get()
        val rows = rows(map.findViewById(R.id.recycler_view))
        assertEquals("1. Main hall 10", listOf(R.id.tv_item_counter, R.id.tv_user_name, R.id.tv_points).joinToString(" ") { rows[0].text(it) })
        val grey = map.getColor(R.color.gray_text_color_secondary)
        val green = map.getColor(R.color.main_green_color)
        // The tasks' point values and their titles share the same colour pattern: the first two
        // rows are grey and the last two are green.
        assertEquals(listOf(grey, grey, green, green), rows.map { it.findViewById<TextView>(R.id.tv_points).currentTextColor })
        assertEquals(listOf(grey, grey, green, green), rows.map { it.findViewById<TextView>(R.id.tv_points_title).currentTextColor })
    }

    @Test
    fun treasureMapWithoutImageTasksOrDataShowsToastsAndUpCloses() {
        // Each pair is a quest lacking an image, a quest with an emptied task list, or no quest at
        // all. For each, the map action must show its own toast and start no activity.
        for ((data, toast) in listOf(quest(3) to "Quest image is empty", quest(1).copy(list = emptyList()) to "Quest task are empty",
                null to "Quest data is empty")) {
            val activity = open(data)
            shadowOf(activity).clickMenuItem(R.id.item_treasure_map)
            waitToast(toast)
            assertEquals(null, shadowOf(activity).nextStartedActivity)
        }
        val activity = open(quest(2))
        // Pressing Up (android.R.id.home) finishes the leaderboard screen.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
