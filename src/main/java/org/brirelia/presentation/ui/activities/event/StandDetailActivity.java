/*
 * Shows one stand of an event: its logo, name, link and description, read from the local database,
 * and a list of stand users fetched over the network. onCreate reads the stand name, stand id and
 * event from the launching intent. It queues the users request, then loads the stand record, and
 * only then fills the sponsor views, since they read mStands. When the users arrive they fill the
 * RecyclerView. Tapping a user opens either the time plan or that user's profile, carrying the
 * event's map, tables, times and id along.
 */
package org.brirelia.presentation.ui.activities.event;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.common.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.brirelia.R;
import org.brirelia.app.utils.Utils;
import org.brirelia.data.dto.DataResponse;
import org.brirelia.presentation.ui.activities.event.api.StandUsersRequest;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.StandUserAdapter;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.StandUser;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands;
import org.brirelia.presentation.ui.activities.meeting.TimePlanActivity;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class StandDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = StandDetailActivity.class.getSimpleName();
    public static final String STAND_KEY = "STAND_KEY";
    public static final String STAND_ID_KEY = "STAND_ID_KEY";

    /**
     * Stand id from the intent, 0 when the extra is absent; used both as the request parameter and
     * in the database lookup.
     */
    private int mStandId;
    /**
     * Stand row loaded by initSponsor and read by onCreate for the logo and the three texts.
     */
    private Stands mStands;
    private RecyclerView recyclerView;
    private StandUserAdapter standUserAdapter;
    private String mStandName;
    /**
     * Parsed body of the latest stand-users response, set inside the request callback.
     */
    private DataResponse<List<StandUser>> standUsersResponse;
    /**
     * Event passed under "EVENT_TAG". When it is null, isFinishedEvent reports the event as
     * finished, openTimePlan returns early, and the profile intent gets no event extras.
     */
    private Event event = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_stand_detail_new);

        mStandName = getIntent().getStringExtra(STAND_KEY);
        mStandId = getIntent().getIntExtra(STAND_ID_KEY, 0);
        event = getIntent().getExtras().getParcelable("EVENT_TAG");
        initActionBar(mStandName);
        // The request is only queued here. Volley delivers its response on the main thread after
        // onCreate has returned, by which point recyclerView below has been assigned for initList.
        makeRequest();
        // Must run before the views below are filled, because they all read mStands.
        initSponsor();

        ImageView logo = (ImageView) findViewById(R.id.sponsorImage);
        PicassoLoader.INSTANCE.loadImg(this, mStands.getImage(), logo);
        logo.setOnClickListener(this);
        TextView sponsorNameTv = (TextView) findViewById(R.id.sponsorNameTv);
        TextView sponsorLinkTv = (TextView) findViewById(R.id.sponsorLinkTv);
        TextView sponsorDescriptionTv = (TextView) findViewById(R.id.sponsorDescriptionTv);
        // Tapping the description lifts its line limit so the whole text shows; nothing sets the
        // limit back.
        sponsorDescriptionTv.setOnClickListener(v -> sponsorDescriptionTv.setMaxLines(Integer.MAX_VALUE));
        recyclerView = (RecyclerView) findViewById(R.id.stand_user_rv);

        findViewById(R.id.container).setOnClickListener(this);
        sponsorNameTv.setText(mStands.getName());
        sponsorLinkTv.setText(mStands.getLink());
        sponsorDescriptionTv.setText(mStands.getDescription());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backStack();
        }
        return super.onOptionsItemSelected(item);
    }

    public void backStack() {
        finish();
    }

    /**
     * The request goes on the app-wide request queue.
     */
    private void makeRequest() {

        // The response is turned back into JSON text and parsed by Gson into the generic
        // DataResponse type. The anonymous TypeToken subclass keeps the List<StandUser> type
        // argument that erasure would otherwise drop.
        StandUsersRequest request = new StandUsersRequest(mStandId,
                response -> {
                    Type type = new TypeToken<DataResponse<List<StandUser>>>() {
                    }.getType();

                    standUsersResponse = GsonUtils.getGson().fromJson(response.toString(), type);
                    initList(standUsersResponse.getData());
                }, getErrorListener());

        RequestQueueUtil.getQueue(this).add(request);
    }

    /**
     * Logs the server body when one came back, and logs the error message. Only a message
     * containing the host-lookup failure text shows the no-internet toast; every other failure
     * stays silent to the user.
     */
    protected Response.ErrorListener getErrorListener() {
        return error -> {
            if (error.networkResponse != null) {
                L.INSTANCE.e(new String(error.networkResponse.data));
            }
            if (error.getMessage() != null) {
                L.INSTANCE.d(error.getMessage());
                if (!TextUtils.isEmpty(error.getMessage())) {
                    if (error.getMessage().contains("No address associated with hostname")) {
                        Toast.makeText(StandDetailActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        };
    }

    private void initList(List<StandUser> standUserList ) {
        // A null or empty list leaves the RecyclerView without an adapter, so nothing is shown.
        if (standUserList != null && standUserList.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            standUserAdapter = new StandUserAdapter(StandDetailActivity.this);
            standUserAdapter.setItemClickListener((item, isTimePlan) -> handleClickStandUser(item, isTimePlan));
            standUserAdapter.setUsers(standUserList);
            recyclerView.setAdapter(standUserAdapter);
        }
    }

    /**
     * isTimePlan is the flag passed by the adapter's click listener: true leads to the time plan
     * unless the event is over, false to the user's profile. A null flag would fail when it is
     * unboxed.
     */
    private void handleClickStandUser(StandUser item, Boolean isTimePlan) {
        if (isTimePlan) {
            if (isFinishedEvent()) {
                showMessageForFinishEvent(item);
            } else {
                openTimePlan(item);
            }
        } else {
            openProfile(item.getUserId());
        }
    }

    /**
     * Compares now with the event end. An end of 1,000 seconds becomes 1,000,000 ms in the Date,
     * and any current time past that counts as finished. A missing event or an end of 0 also
     * counts as finished, which keeps the time plan closed.
     */
    private Boolean isFinishedEvent() {
        if (event != null && event.getEndDate() != 0) {
            // end date is stored in seconds
            Date endDate = new Date(TimeUnit.SECONDS.toMillis(event.getEndDate()));
            return Calendar.getInstance().getTime().getTime() > endDate.getTime();
        } else {
            return true;
        }
    }

    private void showMessageForFinishEvent(StandUser item) {
        Utils.INSTANCE.showToast(R.string.is_finished_event);
        Utils.INSTANCE.showToast(R.string.assign_appointments_in_profile, true);
    }

    /**
     * The user id goes out as a String. Start and end times are passed only when both are
     * non-zero, while tables and the event id are always passed.
     */
    private void openTimePlan ( StandUser item){
        if (event == null) {
            return;
        }

        Intent intent = new Intent(this, TimePlanActivity.class);
        intent.putExtra("key_user_id", String.valueOf(item.getUserId()));
        if (event.getMap() != null) {
            intent.putExtra("map_tag", event.getMap());
        }
        if (event.getEndDate() != 0 && event.getStartDate() != 0) {
            intent.putExtra("EVENT_START_TIME", event.getStartDate());
            intent.putExtra("EVENT_END_TIME", event.getEndDate());
        }
        intent.putExtra("table_key", event.getTables());
        intent.putExtra("event_id", event.getEventId());
        startActivity(intent);
    }

    /**
     * A user id of 0 means the stand user has no profile, so a toast is shown instead of opening
     * one.
     */
    private void openProfile ( int user_id){
        if (user_id == 0) {
            Utils.INSTANCE.showToast(R.string.user_have_not_profile, true);
        } else {
            openUserProfile(String.valueOf(user_id));
        }
    }

    /**
     * The same id goes under two keys, with key_meeting set to true. Unlike openTimePlan, the map
     * and both times are passed whenever an event exists, even if the map is null or a time is 0;
     * tables are passed only when non-null.
     */
    private void openUserProfile (String profileId){
        Intent i = new Intent(this, ProfileFragmentActivity.class);
        i.putExtra("key_profile_id", profileId);
        i.putExtra("profile_id", profileId);
        i.putExtra("key_meeting", true);

        if (event != null) {
            i.putExtra("map_tag", event.getMap());
            if (event.getTables() != null) {
                i.putExtra("table_key", event.getTables());
            }
            i.putExtra("EVENT_START_TIME", event.getStartDate());
            i.putExtra("EVENT_END_TIME", event.getEndDate());
            i.putExtra("event_id", event.getEventId());
        }
        startActivity(i);
    }

    /**
     * Looks the stand up by the open event held in EventProxyUtil, not the intent's event, and by
     * mStandId. queryForFirst returns the first match or null. On SQLException the error is logged
     * and mStands keeps its earlier value. The finally block pairs the getHelper call with a
     * release.
     */
    private void initSponsor () {
        Event openEvent = EventProxyUtil.getEventProxy().getOpenEvent();

        try {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
            Dao<Stands, Integer> standDao = databaseHelper.getDao(Stands.class);
            mStands = standDao.queryBuilder()
                    .where()
                    .eq("event_id", openEvent.getEventId())
                    .and()
                    .eq("stand_id", mStandId)
                    .queryForFirst();
        } catch (SQLException e) {
            L.INSTANCE.e(e.toString());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Sets the toolbar as the action bar, with the upper-cased stand name as title and a back
     * arrow tinted white; nothing happens if the toolbar view is missing. titleActionbar must not
     * be null, since toUpperCase is called on it.
     */
    private void initActionBar ( String titleActionbar){
        final Toolbar toolbar = (Toolbar) findViewById(merezha.conference.R.id.activityFragmentToolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(titleActionbar.toUpperCase());
                Resources res = getResources();
                Drawable drawable = res.getDrawable(R.drawable.ic_arrow_white);
                if (drawable != null) {
                    drawable.setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(drawable);
                }
            }
        }
    }
}
