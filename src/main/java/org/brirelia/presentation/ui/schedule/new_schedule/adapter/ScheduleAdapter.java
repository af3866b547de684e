/*
 * Builds one list row per ScheduleEvent: a title, a time range, a star, a background color and a
 * nested list of speakers. Speakers come from the event itself; when it has none, the adapter
 * queries the local database by event id, session id and start date. Clicks on the row, the star
 * and, in some modes, the speaker list are all routed through the holder to one OnClick callback.
 * Favorite mode adds the date and thread to the time text, and favorite events always get a yellow
 * background.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.L;

public class ScheduleAdapter extends ArrayAdapter<ScheduleEvent> {

    /**
     * Taken from the context when it implements OnClick, or set later with setOnClick. While it is
     * null, clicks do nothing.
     */
    private OnClick mOnClick;

    /**
     * When true, taps on single speakers go to the speaker listener. When false, the whole speaker
     * list acts as part of the row and forwards to OnClick.
     */
    private boolean mIsIconClickable = true;

    private int mScheduleBlueColor;

    private int mScheduleYellowColor;

    private boolean mIsFavoriteFragmentAdapter;

    private SimpleDateFormat mDateFormat = DateFormatUtil.getHhMmDateFormat();

    private SimpleDateFormat mDateFavoriteFormat = DateFormatUtil.getDdMmYy();

    private ScheduleSpeakerAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Stays null if getting the DAO fails, and then rows without speakers simply hide the speaker
     * list.
     */
    private QueryBuilder<Speaker, Long> mQueryBuilder;

    public ScheduleAdapter(Context context,
                           boolean isFavoriteFragmentAdapter,
                           ScheduleSpeakerAdapter.OnItemClickListener onItemClickListener) {
        // Starts with an empty list; rows appear only after callers add events through the
        // ArrayAdapter methods.
        super(context, R.layout.schedule_list_layout, new ArrayList<>());
        mIsFavoriteFragmentAdapter = isFavoriteFragmentAdapter;
        if (context instanceof OnClick) {
            mOnClick = (OnClick) context;
        }
        mOnItemClickListener = onItemClickListener;
        initRes(context);
        initQueryBuilder(context);
    }

    private void initQueryBuilder(Context context) {
       try {
           DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
           Dao<Speaker, Long> dao = databaseHelper.getDao(Speaker.class);
           mQueryBuilder = dao.queryBuilder();
       } catch (SQLException e) {
            L.INSTANCE.e(e.toString());
       }

    }

    private void initRes(Context context) {
        mScheduleBlueColor = context.getResources().getColor(R.color.schedule_blue);
        mScheduleYellowColor = context.getResources().getColor(R.color.schedule_yellow);
    }
    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }

    public void setIsIconClickable(boolean isIconClickable) {
        mIsIconClickable = isIconClickable;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScheduleEvent event = getItem(position);
        ScheduleHolder holder;
        // The holder is created once per inflated view and stored in its tag, so recycled views
        // skip the findViewById lookups and font setup.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.schedule_list_layout, parent, false);
            holder = new ScheduleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ScheduleHolder) convertView.getTag();
        }

        // Both branches are needed because views are recycled, and a view hidden for row 0 may
        // later show another row. In a one-row list both the top and bottom lines are hidden.
        if (position == 0) {
            convertView.findViewById(R.id.scheduleTopLine).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.scheduleTopLine).setVisibility(View.VISIBLE);
        }

        if (position == getCount() - 1) {
            convertView.findViewById(R.id.scheduleBottomLine).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.scheduleBottomLine).setVisibility(View.VISIBLE);
        }

        initScheduleSpeakerList(event, holder);

        initFavoriteView(event, holder);

        // A null title shows as an empty string instead of reaching toUpperCase.
        String title = event.getTitle() == null ? "" : event.getTitle().toUpperCase();
        holder.scheduleThemeTextView.setText(title);
        setTime(event, holder.scheduleTime);
        // The container and the star both call the same callback. The receiver tells them apart by
        // the view it is given.
        setOnClickListener(holder.scheduleDataContainer, event, holder);
        setOnClickListener(holder.favoriteImageView, event, holder);
        return convertView;
    }

    private void initScheduleSpeakerList(ScheduleEvent event, ScheduleHolder holder) {
        List<Speaker> speakerList = event.getListSpeakers();

        if (speakerList == null || speakerList.size() == 0) {
            if (mQueryBuilder != null) {
                try {
                    // The fallback matches on three columns: event_id from getEventId, session_id
                    // from the event's own id, and start_date. An SQLException is logged and
                    // leaves speakerList as it was.
                    speakerList = mQueryBuilder.where().eq("event_id", event.getEventId()).and().eq("session_id",event.getId()).and().eq("start_date", event.getStartDate()).query();
                } catch (SQLException e) {
                    L.INSTANCE.e(e.toString());
                }
            }
        }
        if (speakerList != null && speakerList.size() != 0) {
            holder.scheduleSpeakerRecycleView.setVisibility(View.VISIBLE);
            // Each bind creates a fresh speaker adapter and layout manager, so a recycled row
            // never shows the previous event's speakers.
            ScheduleSpeakerAdapter adapter = new ScheduleSpeakerAdapter(getContext());
            adapter.setIsIconClickable(mIsIconClickable);
            holder.scheduleSpeakerRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
            holder.scheduleSpeakerRecycleView.setAdapter(adapter);
            if (mIsIconClickable) {
                adapter.setOnItemClickListener(mOnItemClickListener);
            } else {
                // In this mode a tap anywhere on the speaker list behaves like a tap on the row.
                setOnClickListener(holder.scheduleSpeakerRecycleView, event, holder);
            }
            adapter.setSpeakerList(speakerList);
        } else {
            holder.scheduleSpeakerRecycleView.setVisibility(View.GONE);
        }
    }

    private void setOnClickListener(View v, ScheduleEvent event, ScheduleHolder holder) {
        v.setOnClickListener(view -> holder.OnClick(view, event));
    }

    private void initFavoriteView(ScheduleEvent event, ScheduleHolder holder) {
        // The star is reset first because a recycled view may still show a filled star from an
        // earlier favorite row.
        holder.favoriteImageView.setImageResource(R.drawable.ic_not_favorite_star);
        if (event.getBackground() != null && !event.getBackground().isEmpty()) {
            String bgcolor = event.getBackground();
            // The event color string goes to Color.parseColor, for example a value like "#FFAA00";
            // an empty or null value falls back to the blue resource.
            holder.scheduleDataContainer.setBackgroundColor(Color.parseColor(bgcolor));
        } else {
            holder.scheduleDataContainer.setBackgroundColor(mScheduleBlueColor);
        }

        if (event.isFavorite()) {
            holder.favoriteImageView.setImageResource(R.drawable.ic_star_favorite);
            // A favorite always ends up yellow, overriding both the event's own color and the blue
            // default.
            holder.scheduleDataContainer.setBackgroundColor(mScheduleYellowColor);
        }
    }

    private void setTime(final ScheduleEvent event, TextView scheduleTime) {
        // Event times are in seconds and the formatter expects milliseconds. The long literal
        // keeps the product in long, so 3600 becomes 3,600,000 ms without int overflow.
        String startDate = mDateFormat.format(event.getStartDate() * 1000L);
        String endDate = mDateFormat.format(event.getEndDate() * 1000L);
        scheduleTime.setText(String.format("%s - %s", startDate, endDate));
        if (mIsFavoriteFragmentAdapter) {
            String startDateFavorite = mDateFavoriteFormat.format(event.getStartDate() * 1000L);
            // In favorite mode the first text is overwritten with the form "start - end (date,
            // thread)", using the start time's day.
            scheduleTime.setText(String.format("%s - %s (%s, %s)", startDate, endDate, startDateFavorite, event.getThread()));
        }
    }

    /**
     * Receives every forwarded row click together with the tapped view and its event.
     */
    public interface OnClick {

        void click(View view, ScheduleEvent event);
    }

    private class ScheduleHolder {

        LinearLayout scheduleDataContainer;

        TextView scheduleThemeTextView;

        TextView scheduleTime;

        RecyclerView scheduleSpeakerRecycleView;

        ImageView favoriteImageView;

        ScheduleHolder(View view) {
            scheduleTime = (TextView) view.findViewById(R.id.schedule_time);
            scheduleDataContainer = (LinearLayout) view.findViewById(R.id.scheduleDataContainer);
            scheduleThemeTextView = (TextView) view.findViewById(R.id.scheduleThemeTextView);
            favoriteImageView = (ImageView) view.findViewById(R.id.favoriteImageView);
            scheduleSpeakerRecycleView = (RecyclerView) view.findViewById(R.id.scheduleSpeakerRecycleView);
            Fonts.INSTANCE.setFontRobotoBolt(scheduleThemeTextView, getContext());
            Fonts.INSTANCE.setFontRobotoThin(scheduleTime, getContext());
        }

        /**
         * mOnClick is read when the tap happens, so a listener set with setOnClick after binding
         * still receives clicks.
         */
        public void OnClick(View view, ScheduleEvent event) {
            if (mOnClick != null) {
                mOnClick.click(view, event);
            }
        }
    }
}
