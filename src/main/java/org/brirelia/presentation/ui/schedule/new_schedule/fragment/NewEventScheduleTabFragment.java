/*
 * Lists the stored sessions of one day of one event and lets a tap on a row's star flip that
 * session's favourite flag in the database. getInstance puts the day and event ids into the
 * arguments, and onCreateView reads them back to query the rows, ordered by start_date ascending,
 * into the adapter. The fragment registers itself as the adapter's click handler, and click writes
 * the flipped flag with the Dao kept from onCreateView. Each helper taken in onCreateView is
 * released in onDestroyView, so the two calls stay paired for each view.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.ScheduleAdapter;
import org.brirelia.presentation.ui.utils.L;

/**
 * The stored sessions of one schedule day of an event, by start time. A tap on a star marks the
 * session as a favourite or unmarks it.
 */
public class NewEventScheduleTabFragment extends Fragment implements ScheduleAdapter.OnClick {

    private static final String DAY_ID_KEY = "DAY_ID_KEY";

    private static final String EVENT_ID_KEY = "EVENT_ID_KEY";

    private ScheduleAdapter mAdapter;

    /**
     * Kept from onCreateView so that click updates rows through the same Dao that loaded them.
     */
    private Dao<ScheduleEvent, Long> mDao;

    public static NewEventScheduleTabFragment getInstance(int dayId, long eventId) {
        NewEventScheduleTabFragment fragment = new NewEventScheduleTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DAY_ID_KEY, dayId);
        bundle.putLong(EVENT_ID_KEY, eventId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        mAdapter = new ScheduleAdapter(getContext(), false, null);
        mAdapter.setOnClick(this);
        ((ListView) view.findViewById(R.id.scheduleListView)).setAdapter(mAdapter);
        try {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
            mDao = databaseHelper.getDao(ScheduleEvent.class);
            // Both ids must match, so the same day number of another event never shows up here.
            mAdapter.addAll(mDao.queryBuilder().orderBy("start_date", true).where()
                    .eq("event_id", getArguments().getLong(EVENT_ID_KEY)).and()
                    .eq("day_id", getArguments().getInt(DAY_ID_KEY)).query());
        } catch (SQLException e) {
            // A failed query is only logged: the view is still returned, and this call adds no
            // rows to the adapter.
            L.INSTANCE.e(e.toString());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the getHelper call in onCreateView; OpenHelperManager counts its users and
        // closes the helper when the count drops to zero.
        OpenHelperManager.releaseHelper();
    }

    @Override
    public void click(View view, ScheduleEvent event) {
        // Only the star toggles; taps on other views of the row do nothing here.
        if (view.getId() == R.id.favoriteImageView) {
            event.setFavorite(!event.isFavorite());
            try {
                mDao.update(event);
            } catch (SQLException e) {
                L.INSTANCE.e(e.toString());
            }
            // The flag is flipped in memory before the write, so the redraw shows the new state
            // even when the update failed and was only logged.
            mAdapter.notifyDataSetChanged();
        }
    }
}
