/*
 * Tests SurveyActivity's poll list and the fragments it opens. Polls and answers are written
 * straight into the ORMLite tables, and votes are checked on the stub server. setUp seeds six
 * polls, five of them for event 1, which is set as the open event, then builds and resumes the
 * activity; tearDown takes it down again. open clicks a list position and returns the fragment
 * then in fragmentContainer; row and text read views after running the looper. vote posts a
 * PollAnswerRequest under another token, so the server's counts, which include the activity's own
 * earlier vote, can be compared.
 */
package org.brirelia.presentation.ui.activities.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.PicassoProvider;

import org.brirelia.App;
import org.brirelia.R;
import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.api.PollAnswerRequest;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.activities.event.fragment.*;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {
    private ActivityController<SurveyActivity> controller;
    private SurveyActivity activity;

    /** Answer i of poll p gets id p*10+i+1, "name:likes"; flags: 1 expired, 2 multiple, 4 picture. */
    private static void poll(DatabaseHelper db, long id, long eventId, int flags, String... answers) throws Exception {
        Poll p = new Poll();
        p.setPollId(id);
        p.setEventId(eventId);
        p.setName("Poll " + id);
        p.setExpired((flags & 1) != 0);
        p.setMultiple((flags & 2) != 0);
        p.setPicture((flags & 4) != 0);
        db.getDao(Poll.class).create(p);
        for (int i = 0; i < answers.length; i++) {
            PollAnswer a = new PollAnswer();
            a.setId(id * 10 + i + 1);
            a.setPoll(p);
            // Each answer string must be name:count; a missing colon throws
            // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
            a.setName(answers[i].split(":")[0]);
            a.setLikes(Integer.parseInt(answers[i].split(":")[1]));
            db.getDao(PollAnswer.class).create(a);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppPreferences.INSTANCE.setToken("token-anna");
        Event event = new Event();
        event.setEventId(1);
        EventProxyUtil.getEventProxy().setOpenEvent(event);
        DatabaseHelper db = OpenHelperManager.getHelper(App.instance, DatabaseHelper.class);
        poll(db, 1, 1, 0, "Keynote:4", "Panel:2", "Workshop:0");
        poll(db, 2, 1, 2, "Android:1", "Web:0", "Cloud:3");
        // Poll 3 belongs to event 2, so the list for event 1 holds five polls.
        poll(db, 3, 2, 0, "Other:0");
        poll(db, 4, 1, 4, "Hall:2", "Stage:5");
        // Poll 5 is expired with B 7, C 5, D 2 and A 1, so its result ranks B, C, D and drops A.
        poll(db, 5, 1, 1, "A:1", "B:7", "C:5", "D:2");
        // Poll 6 has only two answers, which leaves the third winner slot without a name.
        poll(db, 6, 1, 1, "X:0", "Y:3");
        // The seeding's hold on the helper ends before the activity is built.
        OpenHelperManager.releaseHelper();
        controller = Robolectric.buildActivity(SurveyActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Running the remaining lifecycle callbacks ends each test with the activity destroyed.
        controller.pause().stop().destroy();
    }

    private Fragment open(int position) {
        ListView list = activity.findViewById(R.id.pollsList);
        // Positions follow the list, not poll ids: 0 is poll 1, 1 is poll 2, 2 is poll 4, 3 is
        // poll 5, 4 is poll 6.
        list.performItemClick(null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private View row(int id, int i) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getChildAt counts attached child views, so i matches an adapter position only while the
        // whole list is on screen.
        return ((RecyclerView) activity.findViewById(id)).getChildAt(i);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Votes as another user, and returns the stand-in's counts of the poll. */
    private String vote(String token, long poll, int answer) {
        AppPreferences.INSTANCE.setToken(token);
        JSONObject[] got = new JSONObject[1];
        // No error listener is given, so a failed request leaves got empty and waitFor fails after
        // its timeout.
        RequestQueueUtil.getQueue(activity).add(new PollAnswerRequest("1", String.valueOf(poll), answer,
                new int[]{answer}, r -> got[0] = r, null));
        TestServer.waitFor(() -> got[0] != null);
        // The compared text is the answers array inside data, in the order the server returns it.
        return got[0].optJSONObject("data").optJSONArray("answers").toString();
    }

    @Test
    public void guestOfflineAndEmptyAnswersAreNotSentAndSingleChoiceKeepsOne() {
        assertEquals("SURVEYS", activity.getSupportActionBar().getTitle().toString());
        assertEquals(5, ((ListView) activity.findViewById(R.id.pollsList)).getCount());
        assertTrue(open(0) instanceof SurveyAnswerFragment);
        assertEquals("Poll 1", text(R.id.pollsTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.pollsList).getVisibility());

        // An empty token counts as a guest; the answer button shows a snackbar asking to register.
        AppPreferences.INSTANCE.setToken("");
        activity.findViewById(R.id.answerButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.register_snackbar_text), text(R.id.snackbar_text));

        AppPreferences.INSTANCE.setToken("token-anna");
        activity.findViewById(R.id.answerButton).performClick();
        // With a token but no answer chosen, a toast says nothing is selected.
        assertEquals(activity.getString(R.string.polls_not_selected), ShadowToast.getTextOfLatestToast());

        row(R.id.answersList, 0).performClick();
        row(R.id.answersList, 1).performClick();
        // Poll 1 is single choice, so checking the second answer unchecks the first.
        assertFalse(((CheckBox) row(R.id.answersList, 0)).isChecked());
        assertTrue(((CheckBox) row(R.id.answersList, 1)).isChecked());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a toast asks for internet and the answer fragment stays.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.answerButton).performClick();
        assertEquals(activity.getString(R.string.please_turn_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SurveyAnswerFragment);
    }

    @Test
    public void multipleAnswersReachTheServerAndTheListReturns() {
        open(1);
        row(R.id.answersList, 0).performClick();
        row(R.id.answersList, 2).performClick();
        boolean[] sent = new boolean[1];
        RequestQueue queue = RequestQueueUtil.getQueue(activity);
        // The listener fires when any request finishes, with an answer or an error, which is what
        // the wait below relies on.
        queue.addRequestFinishedListener(r -> sent[0] = true);
        activity.findViewById(R.id.answerButton).performClick();
        TestServer.waitFor(() -> sent[0]);
        // After the send, the answer fragment is removed and the poll list is shown again.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pollsList).getVisibility());
        // Seeded likes were 1, 0 and 3; the activity's vote for 21 and 23 makes them 2, 0, 4, and
        // the second token's vote for 22 gives 22 its 1.
        assertEquals("[{\"id\":21,\"likes\":2},{\"id\":22,\"likes\":1},{\"id\":23,\"likes\":4}]", vote("token-petro", 2, 22));
    }

    @Test
    public void expiredPollsShowTopThreeByLikes() {
        // The test holds this helper across the restarts below and releases it at the end.
        DatabaseHelper held = OpenHelperManager.getHelper(App.instance, DatabaseHelper.class);
        assertTrue(open(3) instanceof SurveyResultFragment);
        assertEquals("B (7)", text(R.id.first_winner_name));
        assertEquals("C (5)", text(R.id.second_winner_name));
        assertEquals("D (2)", text(R.id.third_winner_name));
        // Up from the result fragment shows the poll list again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pollsList).getVisibility());
        // After a stop the activity takes a fresh database helper (the old one was released).
        controller.pause().stop().restart().resume();
        open(4);
        assertEquals("Y (3)", text(R.id.first_winner_name));
        // Poll 6 has two answers, so the third winner slot is INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.third_winner_layout).getVisibility());
        // Stops with no query in between release nothing more: another holder's helper stays open.
        controller.pause().stop().restart().resume().pause().stop().restart().resume();
        // The helper the test still holds stays open through those restarts.
        assertTrue(held.isOpen());
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void pictureLikeIsSentCountedAndTakenBack() throws Exception {
        assertTrue(open(2) instanceof SurveyPictureListFragment);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.pictureSurveyList)).getAdapter().getItemCount());
        row(R.id.pictureSurveyList, 1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Stage is the second answer of poll 4, id 42, and its name is shown after the numero sign
        // and that id.
        assertEquals("\u2116 42 Stage", text(R.id.pictureName));
        // The DAOs come from the activity's helper, so reads see what the activity saves.
        Dao<PollAnswer, Long> answers = activity.getHelper().getDao(PollAnswer.class);
        Dao<Poll, Long> polls = activity.getHelper().getDao(Poll.class);

        activity.findViewById(R.id.pictureLikeImageView).performClick();
        // Stage was seeded with 5 likes; the like raises it to 6 once the reply is saved.
        TestServer.waitFor(() -> likes(answers) == 6);
        assertTrue(polls.queryForId(4L).isLiked());
        activity.findViewById(R.id.pictureLikeImageView).performClick();
        // A second like on the same poll is refused with a toast; the server's count below shows
        // only one like arrived.
        assertEquals(activity.getString(R.string.you_already_voted), ShadowToast.getTextOfLatestToast());
        // Hall goes from 2 to 3 with this vote, and the server also holds 6 for Stage.
        assertEquals("[{\"id\":41,\"likes\":3},{\"id\":42,\"likes\":6}]", vote("token-petro", 4, 41));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // After Up, the picture list row shows the saved count.
        assertEquals("6", ((TextView) row(R.id.pictureSurveyList, 1).findViewById(R.id.surveyPictureLikes)).getText().toString());

        AppPreferences.INSTANCE.setToken("token-anna");
        row(R.id.pictureSurveyList, 1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The take-back button removes the like, bringing the stored count back to 5 and clearing
        // the poll's liked flag.
        activity.findViewById(R.id.pictureGetAwayLikeImageView).performClick();
        TestServer.waitFor(() -> likes(answers) == 5);
        assertFalse(polls.queryForId(4L).isLiked());
        // The system Back key leads back to the poll list as Up does.
        for (int i = 0; i < 2; i++) {
            // Run twice: from the picture detail back through the picture list to the poll list,
            // without finishing the activity.
            activity.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pollsList).getVisibility());
        assertFalse(activity.isFinishing());
    }

    private static int likes(Dao<PollAnswer, Long> answers) {
        try {
            // Answer 42 is Stage of poll 4; checked DAO exceptions are rethrown unchecked so this
            // can be called inside a lambda.
            return answers.queryForId(42L).getLikes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
