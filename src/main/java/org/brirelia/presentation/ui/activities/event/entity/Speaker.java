package org.brirelia.presentation.ui.activities.event.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A speaker of one schedule session, found by the session's event id, session id and start date
 * (unix seconds).
 */
@DatabaseTable(tableName = "speakers")
public class Speaker {

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = "event_id")
    private long eventId;

    @DatabaseField(columnName = "session_id")
    private long sessionId;

    @DatabaseField(columnName = "start_date")
    private long startDate;

    @DatabaseField
    private String name;

    @DatabaseField
    private String company;

    @DatabaseField
    private String avatar;

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getAvatar() {
        return avatar;
    }
}
