/*
 * Robolectric tests of the schedule screen NewEventScheduleActivity and its adapters, run in UTC
 * against an ORMLite database reseeded before each test. setUp clears the ScheduleEvent and
 * Speaker tables and stores four sessions: three for event 7 across two days and one for event 8.
 * It also stores a speaker for session 1, opens the screen for event 7 with both day ids, and
 * waits until the day list is visible. The tests cover day rows and favourite toggling, speakers
 * stored on a session, the favourites fragment for a signed-in user versus a guest, and posting a
 * question through RequestQueueUtil. tearDown releases the database helper and restores the time
 * zone.
 */
package org.brirelia.presentation.ui.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.squareup.picasso.PicassoProvider;

import java.util.*;

import org.brirelia.R;
import org.brirelia.TestServer;
import org.brirelia.presentation.features.schedule.ScheduleAdaptersTest;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.schedule.api.*;
import org.brirelia.presentation.ui.schedule.new_schedule.NewEventScheduleActivity;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.*;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    static final long T = 1710496800; // 15.03.2024 10:00 UTC
    /**
     * The default zone is captured when the test object is built, before setUp switches to UTC, so
     * tearDown can restore it.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Gson gson = new Gson();
    Dao<ScheduleEvent, Long> dao;
    NewEventScheduleActivity a;

    @Before
    public void setUp() throws Exception {
        // In UTC, T formats as 10:00, so the session at offset 0 shows "10:00 - 11:00".
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        TestServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        TableUtils.clearTable(db.getConnectionSource(), ScheduleEvent.class);
        TableUtils.clearTable(db.getConnectionSource(), Speaker.class);
        dao = db.getDao(ScheduleEvent.class);
        // The offset is in seconds from T: session 2 at 7200 runs 12:00 to 13:00, and session 3 at
        // 86400 falls on the next day.
        session(1, 7, 20240315, "Opening", 0, false);
        session(2, 7, 20240315, "Keynote", 7200, true);
        session(3, 7, 20240316, "Day two", 86400, false);
        // This favourite belongs to event 8, so the event 7 favourites list shows only session 2.
        session(4, 8, 20240315, "Other", 0, true);
        // Gson's default lenient parsing accepts the unquoted keys and single-quoted strings used
        // throughout these JSON snippets.
        db.getDao(Speaker.class).create(gson.fromJson("{eventId:7,sessionId:1,startDate:" + T + ",name:'Ann Lee',company:'Acme'}", Speaker.class));
        a = Robolectric.buildActivity(NewEventScheduleActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewEventScheduleActivity.class)
                .putIntegerArrayListExtra(NewEventScheduleActivity.EXTRA_SCHEDULE_IDS, new ArrayList<>(Arrays.asList(20240315, 20240316)))
                .putExtra(NewEventScheduleActivity.EXTRA_EVENT_ID, 7L)).setup().get();
        // The screen loads its list asynchronously. day() returns null until the list exists and
        // is shown.
        TestServer.waitFor(() -> day() != null);
    }

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
        TimeZone.setDefault(zone);
    }

    void session(int id, int ev, int day, String title, long at, boolean fav) throws Exception {
        // Each session lasts one hour (end = start + 3600) and is held in 'Hall A'. %b writes the
        // favourite flag as true or false.
        dao.create(event(String.format("id:%d,eventId:%d,dayId:%d,title:'%s',startDate:%d,endDate:%d,thread:'Hall A',favorite:%b", id, ev, day, title, T + at, T + at + 3600, fav)));
    }

    ScheduleEvent event(String json) {
        return gson.fromJson("{" + json + "}", ScheduleEvent.class);
    }

    ListView day() {
        return list(a.findViewById(R.id.fragmentContainer));
    }

    androidx.fragment.app.Fragment fav() {
        return a.getSupportFragmentManager().findFragmentByTag(FavoriteScheduleFragment.FRAGMENT_TAG);
    }

    static ListView list(View v) {
        View l = v.findViewById(R.id.scheduleListView);
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        return l != null && l.isShown() ? (ListView) l : null;
    }

    static View row(ListView l, int i) {
        // Passing a null convertView builds a fresh row on every call, so earlier rows are never
        // reused.
        return l.getAdapter().getView(i, null, l);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    View bind(RecyclerView.Adapter ad, int i) {
        // Every holder is created with view type 0 inside a throwaway FrameLayout parent, then
        // bound to position i.
        RecyclerView.ViewHolder h = ad.createViewHolder(new FrameLayout(a), 0);
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    View speaker(View row) {
        return bind(((RecyclerView) row.findViewById(R.id.scheduleSpeakerRecycleView)).getAdapter(), 0);
    }

    @Test
    public void dayListShowsStoredSessions() throws Exception {
        assertEquals("SCHEDULE", a.getSupportActionBar().getTitle());
        Spinner days = a.findViewById(R.id.dateSpinner);
        // The spinner shows the first day id, 20240315, formatted as dd.MM.yyyy.
        assertEquals("15.03.2024", ((TextView) days.getSelectedView()).getText());
        ListView l = day();
        View first = row(l, 0), fav = row(l, 1);
        assertEquals("OPENING", text(first, R.id.scheduleThemeTextView));
        assertEquals("10:00 - 11:00", text(first, R.id.schedule_time));
        assertEquals(View.INVISIBLE, fav.findViewById(R.id.scheduleBottomLine).getVisibility());
        assertEquals("Ann Lee", text(speaker(first), R.id.speakerNameTextView));
        // The favourite session (Keynote) gets the yellow background and the favourite star icon.
        assertEquals(a.getColor(R.color.schedule_yellow), ((ColorDrawable) fav.findViewById(R.id.scheduleDataContainer).getBackground()).getColor());
        assertEquals(R.drawable.ic_star_favorite, shadowOf(((ImageView) fav.findViewById(R.id.favoriteImageView)).getDrawable()).getCreatedFromResId());

        // Tapping the star on session 1 writes the favourite flag back to the database.
        first.findViewById(R.id.favoriteImageView).performClick();
        assertTrue(dao.queryForId(1L).isFavorite());
        days.setSelection(1);
        // The second day holds only session 3, so the wait ends once the list has one row.
        TestServer.waitFor(() -> day().getCount() == 1);
        assertEquals("DAY TWO", text(row(day(), 0), R.id.scheduleThemeTextView));
    }

    @Test
    public void rowUsesSessionsOwnSpeakers() throws Exception {
        List<Object> taps = new ArrayList<>();
        ScheduleAdapter adapter = new ScheduleAdapter(a, false, taps::add);
        // Session 1 of event 7 would match the stored speaker Ann Lee, but this row must show the
        // speaker embedded in the session itself.
        adapter.add(event("id:1,eventId:7,startDate:" + T + ",listSpeakers:[{name:'Bo Ng'}]"));
        View bo = speaker(adapter.getView(0, null, new ListView(a)));
        assertEquals("Bo Ng", text(bo, R.id.speakerNameTextView));
        bo.performClick();
        // Tapping a speaker hands the session's whole speaker list to the listener exactly once.
        assertEquals(adapter.getItem(0).getListSpeakers(), taps);

        ScheduleSpeakerAdapter speakers = new ScheduleSpeakerAdapter(a);
        // Speaker A has an avatar file and B has none; the assertion expects default_avatar on the
        // image view returned by the helper.
        speakers.setSpeakerList(Arrays.asList(gson.fromJson("[{name:'A',avatar:'" + ScheduleAdaptersTest.avatarFile() + "'},{name:'B'}]", Speaker[].class)));
        assertEquals(R.drawable.default_avatar,
                shadowOf(ScheduleAdaptersTest.rebound(speakers, new FrameLayout(a), 0, 1, R.id.speakerImageView)).getCreatedFromResId());
    }

    @Test
    public void favouritesForAUserThenUp() {
        // With a token and user id set, the favourites menu opens the fragment instead of showing
        // the register snackbar.
        AppPreferences.INSTANCE.setToken("token-anna");
        AppPreferences.INSTANCE.setUserId("1");
        shadowOf(a).clickMenuItem(R.id.favorite_schedule);
        TestServer.waitFor(() -> fav() != null);
        ListView l = list(fav().getView());
        assertEquals(1, l.getCount());
        // Favourite rows add the short date and the hall to the time range.
        assertEquals("12:00 - 13:00 (15.03.24, Hall A)", text(row(l, 0), R.id.schedule_time));

        // The first Up only pops the favourites fragment and restores the title; the second Up
        // finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        TestServer.waitFor(() -> fav() == null);
        assertEquals("SCHEDULE", a.getTitle().toString());
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void favouritesAskAGuestToRegister() {
        // No token is set in this test, so the favourites action shows the register snackbar and
        // adds no fragment.
        shadowOf(a).clickMenuItem(R.id.favorite_schedule);
        TestServer.waitFor(() -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(a.getString(R.string.register_snackbar_text), text(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        assertNull(fav());
    }

    @Test
    public void postedQuestionShowsInQuestionList() throws Exception {
        AppPreferences.INSTANCE.setToken("token-anna");
        // One-element arrays let the lambdas below write results that the waits can read.
        JSONObject[] answer = new JSONObject[1];
        int[] error = new int[1];
        RequestQueueUtil.addRequest(a, new PostQuestionJSONRequest(5, () -> new JSONObject(Map.of("message", "Why now?")),
                r -> answer[0] = r, e -> error[0] = e.networkResponse.statusCode));
        TestServer.waitFor(() -> answer[0] != null);
        // The server's reply reports a count of 1 along with the posted question and the poster's
        // profile.
        assertEquals(1, answer[0].optInt("count"));
        ScheduleQuestionAdapter adapter = new ScheduleQuestionAdapter(a);
        // The reply itself is parsed as a Question, so the name and company come from the server's
        // profile for this token.
        adapter.addQuestion(gson.fromJson(answer[0].toString(), Question.class));
        View q = bind(adapter, 0);
        assertEquals("Anna Kovalenko", text(q, R.id.name));
        assertEquals("Brirelia", text(q, R.id.company));
        assertEquals("Why now?", text(q, R.id.question));
        adapter.addQuestion(gson.fromJson("{message:'Who?',profile:{name:'Cy',avatarUrl:'" + ScheduleAdaptersTest.avatarFile() + "'}}", Question.class));
        assertEquals(R.drawable.ic_user_placeholder,
                shadowOf(ScheduleAdaptersTest.rebound(adapter, new FrameLayout(a), 1, 0, R.id.icon)).getCreatedFromResId());

        // With an empty token, the server answers 401, and the error listener reads the code from
        // networkResponse.
        AppPreferences.INSTANCE.setToken("");
        RequestQueueUtil.addRequest(a, new PostQuestionJSONRequest(5, () -> null, r -> {}, e -> error[0] = e.networkResponse.statusCode));
        TestServer.waitFor(() -> error[0] == 401);
    }
}
