/*
 * Runs a poll browser for the open event. onCreate reads that event's polls from the local
 * database into a ListView. A tap hides the list and pushes a fragment onto the back stack.
 * backStack pops those fragments, shows the list again when the last one goes, and closes the
 * activity once none remain. The database helper is taken lazily through getHelper and released in
 * onStop. Fragments implementing OnRefreshFragment can all be refreshed at once through
 * updateFragment.
 */
package org.brirelia.presentation.ui.activities.event;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.fragment.SurveyAnswerFragment;
import org.brirelia.presentation.ui.activities.event.fragment.SurveyPictureFragment;
import org.brirelia.presentation.ui.activities.event.fragment.SurveyPictureListFragment;
import org.brirelia.presentation.ui.activities.event.fragment.SurveyResultFragment;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.event.search.map.adapter.PollsAdapter;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.EventProxyUtil;

/**
 * Lists the polls of the open event; a tapped poll replaces the list with an answer, result or
 * picture grid fragment.
 */
public class SurveyActivity extends AppCompatActivity implements SurveyPictureListFragment.OnImageClick {
    private ListView pollsList;
    private PollsAdapter mAdapter;
    /**
     * Null until getHelper first runs, and null again after onStop; while non-null, one
     * OpenHelperManager reference is held.
     */
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        // The event must be non-null here, because initAdapter reads its id.
        Event event = EventProxyUtil.getEventProxy().getOpenEvent();
        initToolbar();
        pollsList = (ListView) findViewById(R.id.pollsList);
        mAdapter = new PollsAdapter(this);
        pollsList.setAdapter(mAdapter);
        pollsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Poll poll = mAdapter.getItem(position);
                // Picture polls lead to their picture grid, polls that are still open to the answer
                // form, and expired ones to their results. All go on the back stack so that Up
                // returns to the list.
                if (poll.isPicture()) {
                    replaceFragment(SurveyPictureListFragment.getInstance(poll.getPollId(), position), true);
                } else if (!poll.getExpired()) {
                    replaceFragment(SurveyAnswerFragment.getInstance(poll.getPollId()), true);
                } else {
                    replaceFragment(SurveyResultFragment.getInstance(poll.getPollId()), true);
                }
            }
        });
        initAdapter(event);
    }

    /**
     * Queries every Poll row whose event_id matches and replaces the adapter contents with them. A
     * SQLException is printed and leaves the earlier contents in place.
     */
    public void initAdapter(Event event) {
        try {
            List<Poll> polls = this.getHelper().getDao(Poll.class)
                    .queryBuilder()
                    .where()
                    .eq("event_id", event.getEventId())
                    .query();

            mAdapter.clear();
            mAdapter.addAll(polls);
            mAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Balances the OpenHelperManager.getHelper call made lazily in getHelper, if one was made
        // since the last stop.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public void imageClick(int position, int pollId) {
        replaceFragment(SurveyPictureFragment.getInstance(pollId, position), true);
    }

    @Override
    public void onBackPressed() {
        // The system Back key leads through backStack as Up does, so the poll list comes back.
        backStack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backStack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A count of 1 means the fragment being popped is the last one over the list, so the surveys
     * title is restored and the list shown again. With 2 or more, popping just reveals the
     * fragment below. For example, list → grid → picture gives 2 entries: the first Back pops to
     * the grid and the second to the list.
     */
    public void backStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                setTitle(getResources().getString(R.string.event_action_title_surveys).toUpperCase());
                getSupportFragmentManager().popBackStack();
                showPollsList(true);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            // With no fragment open, Up or Back closes the activity.
            finish();
        }
    }

    public void showPollsList(boolean visible) {
        if (visible) {
            pollsList.setVisibility(View.VISIBLE);
        } else {
            pollsList.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the helper on first use and caches it until onStop, so repeated calls hold only one
     * reference.
     */
    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Hides the list first, because it is visible only while no fragment is open. The class name
     * serves as both the tag and the back stack name. commitAllowingStateLoss lets the transaction
     * go through even after state has been saved, where commit would throw.
     */
    private void replaceFragment(Fragment fragment, boolean addToBack) {
        showPollsList(false);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, fragment.getClass().getName());
        if (addToBack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same title as backStack restores, plus a primary-dark background and a white-tinted back
     * arrow; nothing happens without the questionToolbar view.
     */
    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.questionToolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.event_action_title_surveys).toUpperCase());
                actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_primary_dark)));
                Resources res = getResources();
                Drawable drawable = res.getDrawable(R.drawable.ic_arrow_white);
                if (drawable != null) {
                    drawable.setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(drawable);
                }
            }
        }
    }

    /**
     * A {@link Fragment} must:
     * <ul>
     *     <li>Be added to the current {@link androidx.fragment.app.FragmentManager} </li>
     *     <li>Implements {@link OnRefreshFragment} interface </li>
     * </ul>
     */
    public void updateFragment() {
        // Fragments not implementing OnRefreshFragment are skipped, and nothing happens when the
        // manager holds none.
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof OnRefreshFragment) {
                ((OnRefreshFragment) fragment).onRefresh();
            }
        }
    }
}
