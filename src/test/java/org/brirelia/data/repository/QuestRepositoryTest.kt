/*
 * Exercises the QR quest repository taken from Koin against the stub server, logged in through
 * AppPreferences as user 2 before each test. call blocks on a Deferred Retrofit response and
 * unwraps its body, so a rejected scan is read from the body's statusCode and error fields. One
 * test follows a scan through the awarded points, parceling, the leaderboard and task state, then
 * repeats the scan. The other covers the quest list, the admin view, choosing a winner and the
 * locally stored info dialog flag.
 */
package org.brirelia.data.repository

import android.os.Parcel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import org.brirelia.TestServer
import org.brirelia.data.entity.quest.ScanQrData
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class QuestRepositoryTest {
    private fun repo() = KoinJavaComponent.get(QrQuestRepository::class.java)

    /**
     * runBlocking holds the test thread until the request completes; body()!! throws when the
     * response carries no body.
     */
    private fun <T> call(request: Deferred<Response<T>>): T = runBlocking { request.await().body()!! }

    @Before
    fun setUp() {
        TestServer.start()
        AppPreferences.token = "token-petro"
        AppPreferences.userId = "2"
    }

    @Test
    fun scanAddsTheTaskPointsOnce() {
        val scan = call(repo().questQrScan("QUEST1-ROOF")).data!!
        assertEquals(ScanQrData(25, 4), scan)
        // Writing the result to a Parcel and reading it back must give an equal ScanQrData.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(scan, 0)
        parcel.setDataPosition(0)
        assertEquals(scan, parcel.readParcelable<ScanQrData>(ScanQrData::class.java.classLoader))
        // The leaderboard is read after the scan, so the expected total includes the 25 points the
        // scan just awarded.
        assertEquals(50, call(repo().getLeadersById(1)).data!!.first { it.userInfo?.firstName == "Petro" }.points)
        assertTrue(call(repo().getQuestById(1)).list!![3].scaned!!)
        // Scanning the same code again is refused with 409 and an error message instead of adding
        // points twice.
        val again = call(repo().questQrScan("QUEST1-ROOF"))
        assertEquals(409, again.statusCode)
        assertEquals("This code is already scanned", again.error!!.message)
    }

    @Test
    fun adminCallsAndInfoDialogFlag() {
        assertEquals(listOf(1, 2), call(repo().getQuests(10)).data!!.map { it.id })
        val admin = call(repo().getQuestByIdForAdmin(1))
        assertEquals(3, admin.questInfo!!.topValue)
        // The admin view returns scaned as null for every one of the four tasks, not false.
        assertEquals(listOf<Boolean?>(null, null, null, null), admin.list!!.map { it.scaned })
        val winner = call(repo().chooseWinner(1)).data!!.winnerInfo!!
        assertEquals("Iryna 70", "${winner.firstName} ${winner.points}")
        // The flag starts true, and changeVisibilityInfoDialog(false) turns it off for later
        // reads.
        assertTrue(repo().isNeedToShowInfoDialog())
        repo().changeVisibilityInfoDialog(false)
        assertFalse(repo().isNeedToShowInfoDialog())
    }
}
