package org.brirelia.presentation.features.schedule.old.api;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import org.brirelia.presentation.ui.activities.event.entity.Speaker;

/**
 * One session of an event's schedule, stored locally. The id is the session id; day_id is the
 * schedule day id the day spinner hands out (a yyyyMMdd date). Dates are unix seconds. Without its
 * own speakers, the speakers table is searched by event id, session id and start date.
 */
@DatabaseTable(tableName = "schedule_events")
public class ScheduleEvent {

    @DatabaseField(id = true)
    private long id;

    @DatabaseField(columnName = "event_id")
    private long eventId;

    @DatabaseField(columnName = "day_id")
    private int dayId;

    @DatabaseField
    private String title;

    @DatabaseField(columnName = "start_date")
    private long startDate;

    @DatabaseField(columnName = "end_date")
    private long endDate;

    @DatabaseField
    private String background;

    @DatabaseField
    private String thread;

    @DatabaseField
    private boolean favorite;

    private List<Speaker> listSpeakers;

    public long getId() {
        return id;
    }

    public long getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getBackground() {
        return background;
    }

    public String getThread() {
        return thread;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public List<Speaker> getListSpeakers() {
        return listSpeakers;
    }
}
