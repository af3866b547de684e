/*
 * Hosts one event's schedule. The intent supplies the event id and a list of day ids for a date
 * spinner. Picking a day replaces the fragment container with that day's tab fragment. The
 * favorites menu item either stacks the favorites fragment over it or, for a user who is not
 * logged in, shows a register snackbar. Up walks back through stacked fragments and finishes the
 * activity once the back stack is empty. The selected day id is kept in a field that fragments can
 * read through getDayId.
 */
package org.brirelia.presentation.ui.schedule.new_schedule;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.schedule.FavoriteScheduleFragment;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.DateSpinnerAdapter;
import org.brirelia.presentation.ui.schedule.new_schedule.fragment.NewEventScheduleTabFragment;

public class NewEventScheduleActivity extends AppCompatActivity {

    public static final String EXTRA_SCHEDULE_IDS = "extra.schedule.ids";

    public static final String EXTRA_EVENT_ID = "extra.event.id";

    /**
     * Holds the day id of the selected spinner item, not its position, and stays 0 until the first
     * selection arrives.
     */
    private int mDayId;

    /**
     * Falls back to 0 when the intent carries no event id; it is passed to both the day fragments
     * and the favorites fragment.
     */
    private long mEventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        List<Integer> scheduleIds = getIntent().getIntegerArrayListExtra(EXTRA_SCHEDULE_IDS);
        mEventId = getIntent().getLongExtra(EXTRA_EVENT_ID , 0);
        initToolbar();
        initSpinner(scheduleIds);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favorite_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.favorite_schedule:
                if (AppPreferences.INSTANCE.isUserLoggedIn() ) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The tag lookup stops a second tap from adding a second favorites fragment.
                    // An existing one is only attached, and that attach adds no new back-stack
                    // entry.
                    Fragment favoriteFragment = fragmentManager.findFragmentByTag(FavoriteScheduleFragment.FRAGMENT_TAG);
                    if (favoriteFragment == null) {
                        // The favorites fragment is added over the day fragment rather than
                        // replacing it. The back-stack entry lets Up remove it and show the day
                        // view again.
                        transaction.add(R.id.fragmentContainer, FavoriteScheduleFragment.newInstance(mEventId), FavoriteScheduleFragment.FRAGMENT_TAG);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        transaction.attach(favoriteFragment);
                        transaction.commit();
                    }
                } else {
                    // The snackbar is anchored to the window's content view, so it shows whatever
                    // fragment is on screen.
                    RegisterSnackBar.showSnackbar(getWindow().getDecorView().findViewById(android.R.id.content),
                            getApplicationContext(), null);
                }
                break;
            case android.R.id.home:
                backStack();
                break;
        }
        // Both handled cases break and fall through to the superclass, so this method always
        // returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner adapter holds Integer ids, so the selected item is itself the day id.
            // For example, choosing position 2 of [5, 6, 7] sets mDayId to 7.
            mDayId = (Integer) parent.getItemAtPosition(position);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            NewEventScheduleTabFragment fragment = NewEventScheduleTabFragment.getInstance(mDayId, mEventId);
            // Replace is not added to the back stack, so changing the day cannot be undone with
            // Up. It also removes a favorites fragment added to the same container.
            transaction.replace(R.id.fragmentContainer, fragment);
            // Allowing state loss avoids an exception when a selection arrives after the activity
            // has saved its state, at the cost of that change possibly being dropped on restore.
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public long getDayId() {
        return mDayId;
    }

    /**
     * Up pops one back-stack entry. Popping the last entry also restores the schedule title.
     * With an empty stack the activity finishes.
     */
    private void backStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                setTitle(getString(R.string.shedule).toUpperCase());
                getSupportFragmentManager().popBackStack();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }
    }

    /**
     * Adds the fragment on top of the current one without removing it. Entries added with
     * addToBackStack true are the ones that backStack pops one at a time.
     */
    public void addFragment(Fragment fragment, String fragmentTag, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragmentContainer, fragment, fragmentTag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initToolbar( ) {
        Toolbar toolbar = (Toolbar) findViewById(merezha.conference.R.id.activityFragmentToolbar);
        // Without the toolbar there is no support action bar, so the title, the Up arrow and its
        // tint are all skipped.
        if( toolbar != null ) {
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(getString(R.string.shedule).toUpperCase());

                Resources resources = getResources();
                // The back arrow is tinted white with SRC_ATOP, so the icon keeps its shape but
                // takes the color.
                Drawable backIcon = resources.getDrawable(R.drawable.ic_arrow_white);
                if (backIcon != null) {
                    backIcon.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    actionBar.setHomeAsUpIndicator(backIcon);
                }
            }
        }
    }

    private void initSpinner(List<Integer> scheduleIds) {
        // The spinner is filled with the day ids before the listener is attached. A Spinner
        // reports its initial selection, so the first day's fragment loads without a tap.
        DateSpinnerAdapter spinnerAdapter = new DateSpinnerAdapter(this);
        spinnerAdapter.addAll(scheduleIds);
        Spinner dateSpinner = (Spinner) findViewById(merezha.conference.R.id.dateSpinner);
        dateSpinner.setAdapter(spinnerAdapter);
        dateSpinner.setOnItemSelectedListener(spinnerSelectedListener);

    }
}
