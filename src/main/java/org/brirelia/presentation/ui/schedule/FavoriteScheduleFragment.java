/*
 * newInstance stores the event id in the arguments, and onCreateView reads it back to fill the
 * list once from the local database on the calling thread. A helper reference taken there is
 * returned in onDestroyView.
 */
package org.brirelia.presentation.ui.schedule;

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
 * The favourite sessions of an event over all its days, by start time. It is added over the day
 * list, so its root is opaque and takes the touches.
 */
public class FavoriteScheduleFragment extends Fragment {

    public static final String FRAGMENT_TAG = FavoriteScheduleFragment.class.getName();

    private static final String EVENT_ID_KEY = "EVENT_ID_KEY";

    /**
     * Arguments outlive recreation, while a fragment rebuilt by the system gets only its
     * no-argument constructor.
     */
    public static FavoriteScheduleFragment newInstance(long eventId) {
        FavoriteScheduleFragment fragment = new FavoriteScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EVENT_ID_KEY, eventId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        ScheduleAdapter adapter = new ScheduleAdapter(getContext(), true, null);
        ((ListView) view.findViewById(R.id.scheduleListView)).setAdapter(adapter);
        try {
            // getHelper counts a reference; the releaseHelper in onDestroyView returns it, one
            // pair per view.
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
            Dao<ScheduleEvent, Long> dao = databaseHelper.getDao(ScheduleEvent.class);
            // Takes the rows of this event marked favorite, ordered by start_date ascending; the
            // list is read once and is not refreshed when favourites change while the view lives.
            adapter.addAll(dao.queryBuilder().orderBy("start_date", true).where()
                    .eq("event_id", getArguments().getLong(EVENT_ID_KEY)).and()
                    .eq("favorite", true).query());
        } catch (SQLException e) {
            // On failure the error is logged and the list stays empty.
            L.INSTANCE.e(e.toString());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OpenHelperManager.releaseHelper();
    }
}
