/*
 * Opens StandDetailActivity for one stand stored through ORMLite and an event held in
 * EventProxyUtil, then checks the stand details and what tapping each of its three listed users
 * does. setUp makes the event run from an hour ago to an hour ahead, so meetings are allowed
 * unless a test moves the end into the past. open waits until the user list, loaded from the stub
 * server, holds three entries. click scrolls a row into view, then clicks the whole row or its
 * meeting button.
 */
package org.brirelia.presentation.ui.activities.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.PicassoProvider;

import org.brirelia.R;
import org.brirelia.TestServer;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands;
import org.brirelia.presentation.ui.activities.meeting.TimePlanActivity;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StandDetailActivityTest {
    private final Event event = new Event();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Robolectric makes manifest providers only on request; Picasso.get() needs this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppPreferences.INSTANCE.setToken("token-anna");
        event.setEventId(1);
        // Times are epoch seconds, so the millisecond clock is divided by 1000 and 3600 is taken
        // off to start an hour back.
        event.setStartDate(System.currentTimeMillis() / 1000 - 3600);
        event.setEndDate(System.currentTimeMillis() / 1000 + 3600);
        // This table comes back as table_key on the meeting intent.
        event.setTables("A1");
        EventProxyUtil.getEventProxy().setOpenEvent(event);
        Stands stand = new Stands();
        stand.setStandId(1);
        stand.setEventId(1);
        stand.setName("Sponsor");
        stand.setLink("https://sponsor.example");
        stand.setDescription("Long text");
        OpenHelperManager.getHelper(org.brirelia.App.instance, DatabaseHelper.class).getDao(Stands.class).create(stand);
        OpenHelperManager.releaseHelper();
    }

    private StandDetailActivity open() {
        // STAND_KEY carries the name and STAND_ID_KEY the id; the event goes as EVENT_TAG.
        Intent intent = new Intent().putExtra(StandDetailActivity.STAND_KEY, "Sponsor")
                .putExtra(StandDetailActivity.STAND_ID_KEY, 1).putExtra("EVENT_TAG", event);
        StandDetailActivity activity = Robolectric.buildActivity(StandDetailActivity.class, intent).setup().get();
        RecyclerView users = activity.findViewById(R.id.stand_user_rv);
        // The adapter is checked for null first, since the list may have none until the server has
        // answered.
        TestServer.waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 3);
        return activity;
    }

    private void click(StandDetailActivity activity, int row, boolean meeting) {
        RecyclerView users = activity.findViewById(R.id.stand_user_rv);
        // Scrolling and then idling the looper lets RecyclerView bind the row; otherwise
        // findViewHolderForAdapterPosition can return null.
        users.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        View item = users.findViewHolderForAdapterPosition(row).itemView;
        (meeting ? item.findViewById(R.id.standUserMeeting) : item).performClick();
    }

    @Test
    public void showsStandAndOpensMeetingOrProfile() {
        StandDetailActivity activity = open();
        assertEquals("Sponsor", ((TextView) activity.findViewById(R.id.sponsorNameTv)).getText().toString());
        assertEquals("https://sponsor.example", ((TextView) activity.findViewById(R.id.sponsorLinkTv)).getText().toString());
        TextView description = activity.findViewById(R.id.sponsorDescriptionTv);
        description.performClick();
        // A tap on the description lifts its line limit.
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        RecyclerView users = activity.findViewById(R.id.stand_user_rv);
        assertEquals("Petro Shevchuk", ((TextView) users.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.standUserName)).getText().toString());

        click(activity, 1, true);
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimePlanActivity.class.getName(), plan.getComponent().getClassName());
        // The user id travels as a String while event_id is a long.
        assertEquals("2", plan.getStringExtra("key_user_id"));
        // The end time is passed on unchanged, in seconds.
        assertEquals(event.getEndDate(), plan.getLongExtra("EVENT_END_TIME", 0));
        assertEquals("A1", plan.getStringExtra("table_key"));
        assertEquals(1L, plan.getLongExtra("event_id", 0));

        click(activity, 0, false);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileFragmentActivity.class.getName(), profile.getComponent().getClassName());
        // Row 0 opens that user's profile with key_meeting set.
        assertEquals("1", profile.getStringExtra("key_profile_id"));
        assertTrue(profile.getBooleanExtra("key_meeting", false));

        click(activity, 2, false);
        // The third user has no profile: nothing starts and a toast explains why.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.user_have_not_profile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedEventGivesTwoToastsInsteadOfMeeting() {
        // An end a minute in the past makes the event finished while its start stays an hour back.
        event.setEndDate(System.currentTimeMillis() / 1000 - 60);
        StandDetailActivity activity = open();
        click(activity, 1, true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Exactly two toasts appear: the finished-event message and the one pointing to the
        // profile.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.is_finished_event)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.assign_appointments_in_profile)));
    }
}
