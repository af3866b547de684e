/*
 * Speaker of a schedule session, stored by ORMLite in the schedule_speakers table and exposed only
 * through read-only getters.
 */
package org.brirelia.data.entity.schedule;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A speaker of one session of the newer schedule API.
 */
@DatabaseTable(tableName = "schedule_speakers")
public class Speaker {

    /**
     * ORMLite assigns this on insert; no getter exposes it.
     */
    @DatabaseField(generatedId = true)
    private long id;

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
