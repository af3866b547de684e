/*
 * Renders schedule Elements as list rows. Each row has an upper-cased title, a start–end time
 * range built from epoch seconds, a background colour, a favourite star and a nested RecyclerView
 * of speakers. Taps on the row container and on the star go through ScheduleHolder to the OnClick
 * callback. The same is true of the speaker list when icons are not clickable. That callback is
 * taken from the Context when it implements OnClick, or is set later with setOnClick. When icons
 * are clickable, speaker taps go instead to the ScheduleSpeakerAdapter listener passed to the
 * constructor.
 */
package org.brirelia.presentation.features.schedule.adapter;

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
import org.brirelia.data.entity.schedule.Element;
import org.brirelia.data.entity.schedule.Speaker;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.L;

public class ScheduleAdapter extends ArrayAdapter<Element> {

    /**
     * When true, setTime adds the start date and the thread to the time range.
     */
    private boolean mIsFavoriteFragmentAdapter;

    private int mScheduleBlueColor;
    private int mScheduleYellowColor;
    /**
     * Stays null if getting the Speaker DAO throws SQLException, because the failure is only
     * logged.
     */
    private QueryBuilder<Speaker, Long> mQueryBuilder;

    private ScheduleSpeakerAdapter.OnItemClickListener mOnItemClickListener;

    private OnClick mOnClick;

    /**
     * Read on every bind, so a change affects only rows bound after it. True lets each speaker row
     * report its own tap. False makes the whole speaker list report a row click instead.
     */
    private boolean mIsIconClickable = true;

    private SimpleDateFormat mDateFormat = DateFormatUtil.getHhMmDateFormat();
    private SimpleDateFormat mDateFavoriteFormat = DateFormatUtil.getDdMmYy();

    public ScheduleAdapter(Context context,
                           boolean isFavoriteFragmentAdapter,
                           ScheduleSpeakerAdapter.OnItemClickListener onItemClickListener) {
        // The backing list starts empty, so getCount is 0 until items are added through
        // ArrayAdapter's own methods.
        super(context, R.layout.schedule_list_layout, new ArrayList<>());
        mIsFavoriteFragmentAdapter = isFavoriteFragmentAdapter;

        // A Context that implements OnClick becomes the default receiver, and setOnClick can
        // replace it later.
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
        } catch (SQLException ex) {
            L.INSTANCE.e(ex.toString());
        }
    }

    private void initRes(Context context) {
        mScheduleBlueColor = context.getResources().getColor(R.color.schedule_blue);
        mScheduleYellowColor = context.getResources().getColor(R.color.schedule_yellow);
    }

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }

    public void setIsIconClickable(boolean isClickable) {
        mIsIconClickable = isClickable;
    }

    /**
     * Gets the tapped view (row container, star or speaker list) together with the element bound
     * to that row.
     */
    public interface OnClick {
        void click(View view, Element element);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Element element = getItem(position);

        ScheduleHolder scheduleHolder;
        // A new row inflates the layout and stores its holder in the view tag. A recycled row
        // takes the holder back from the tag, so the view lookups run only once per row view.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.schedule_list_layout, parent, false);
            scheduleHolder = new ScheduleHolder(convertView);
            convertView.setTag(scheduleHolder);
        } else {
            scheduleHolder = (ScheduleHolder) convertView.getTag();
        }

        // Both branches set visibility because a recycled row keeps its old state. With three
        // items, row 0 hides the top line, row 2 hides the bottom line and row 1 shows both. A
        // single item hides both.
        if (position == 0){
            convertView.findViewById(R.id.scheduleTopLine).setVisibility(View.INVISIBLE);

        }else{
            convertView.findViewById(R.id.scheduleTopLine).setVisibility(View.VISIBLE);
        }

        if (position == getCount() - 1){
            convertView.findViewById(R.id.scheduleBottomLine).setVisibility(View.INVISIBLE);
        }else{
            convertView.findViewById(R.id.scheduleBottomLine).setVisibility(View.VISIBLE);
        }

        initScheduleSpeakerList(element, scheduleHolder);
        initFavoriteView(element, scheduleHolder);

        // A null title becomes empty text. Other titles are upper-cased with the default locale.
        String title = element.getTitle() == null ? "" : element.getTitle().toUpperCase();
        scheduleHolder.scheduleThemeTextView.setText(title);
        setTime(element, scheduleHolder.scheduleTime);

        // Listeners are attached again on every bind so the captured element matches the row's
        // current position after recycling.
        setOnClickListener(scheduleHolder.scheduleDataContainer, element, scheduleHolder);
        setOnClickListener(scheduleHolder.favoriteImageView, element, scheduleHolder);
        return convertView;
    }

    /**
     * A fresh ScheduleSpeakerAdapter and LinearLayoutManager are created on every bind, even for
     * recycled rows. An empty or null speaker list hides the nested list completely.
     */
    private void initScheduleSpeakerList(Element element, ScheduleHolder holder) {

        List<Speaker> speakers = element.getSpeakers();

        if (speakers == null || speakers.size() == 0) {
            holder.scheduleSpeakerRecycleView.setVisibility(View.GONE);
        } else {
            holder.scheduleSpeakerRecycleView.setVisibility(View.VISIBLE);
            ScheduleSpeakerAdapter speakerAdapter = new ScheduleSpeakerAdapter(getContext());
            speakerAdapter.setIsIconClickable(mIsIconClickable);
            holder.scheduleSpeakerRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
            holder.scheduleSpeakerRecycleView.setAdapter(speakerAdapter);
            // When icons are clickable, each speaker row calls the outer listener. Otherwise the
            // nested list itself forwards a tap as a click on the whole schedule row.
            if (mIsIconClickable) {
                speakerAdapter.setOnItemClickListener(mOnItemClickListener);
            } else {
                setOnClickListener(holder.scheduleSpeakerRecycleView, element, holder);
            }
            // The list is handed over last, after the adapter is attached and its click setup is
            // done.
            speakerAdapter.setSpeakerList(speakers);
        }
    }

    private void setOnClickListener(View v, Element element, ScheduleHolder holder) {
        v.setOnClickListener(view -> {
            holder.OnClick(view, element);
        });
    }

    /**
     * The star and background are reset first so a recycled row never keeps the favourite look.
     * The element's own colour string is used when present, otherwise the blue resource. A string
     * Color.parseColor cannot read throws IllegalArgumentException.
     */
    private void initFavoriteView(Element element, ScheduleHolder scheduleHolder) {
        scheduleHolder.favoriteImageView.setImageResource(R.drawable.ic_not_favorite_star);
        if (null != element.getBackground() && !element.getBackground().isEmpty()) {
            String bg = element.getBackground();
            scheduleHolder.scheduleDataContainer.setBackgroundColor(Color.parseColor(bg));
        } else {
            scheduleHolder.scheduleDataContainer.setBackgroundColor(mScheduleBlueColor);
        }

        // Only the value 1 counts as a favourite. It overrides both the star and any custom or
        // blue background with yellow.
        if (element.getFavorite() == 1) {
            scheduleHolder.favoriteImageView.setImageResource(R.drawable.ic_star_favorite);
            scheduleHolder.scheduleDataContainer.setBackgroundColor(mScheduleYellowColor);
        }
    }

    private void setTime(Element element, TextView txt) {
        // Start and end are epoch seconds. The cast comes before the multiply, so 1700000000
        // seconds becomes 1700000000000 ms without int overflow.
        String start = mDateFormat.format((long) element.getStartDate() * 1000);
        String end = mDateFormat.format((long) element.getEndDate() * 1000);
        txt.setText(String.format("%s - %s", start, end));
        // In favourites mode the plain range is overwritten with "start - end (date, thread)",
        // where date is formatted from the start time.
        if (mIsFavoriteFragmentAdapter) {
            txt.setText(String.format("%s - %s (%s, %s)", start, end,
                    mDateFavoriteFormat.format((long) element.getStartDate() * 1000),
                    element.getThread()));
        }
    }

    /**
     * Caches the row's views. Fonts are applied once here because the holder lives as long as its
     * row view.
     */
    private class ScheduleHolder {
        TextView scheduleTime;
        LinearLayout scheduleDataContainer;
        TextView scheduleThemeTextView;
        ImageView favoriteImageView;
        RecyclerView scheduleSpeakerRecycleView;

        ScheduleHolder(View convertView) {
            scheduleTime = (TextView) convertView.findViewById(R.id.schedule_time);
            scheduleDataContainer = (LinearLayout) convertView.findViewById(R.id.scheduleDataContainer);
            scheduleThemeTextView = (TextView) convertView.findViewById(R.id.scheduleThemeTextView);
            favoriteImageView = (ImageView) convertView.findViewById(R.id.favoriteImageView);
            scheduleSpeakerRecycleView = (RecyclerView) convertView.findViewById(R.id.scheduleSpeakerRecycleView);
            Fonts.INSTANCE.setFontRobotoBolt(scheduleThemeTextView, getContext());
            Fonts.INSTANCE.setFontRobotoThin(scheduleTime, getContext());
        }

        /**
         * Uses whatever mOnClick is current at tap time, so a later setOnClick still applies. Does
         * nothing when no receiver is set.
         */
        public void OnClick(View view, Element element) {
            if (mOnClick != null) {
                mOnClick.click(view, element);
            }
        }
    }
}
