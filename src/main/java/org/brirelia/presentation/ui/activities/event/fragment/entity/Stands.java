/*
 * Stores one sponsor stand as a row of the stands table through ORMLite, keyed by stand_id. The
 * event is linked only by the plain event_id number, not by a foreign object.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A sponsor stand of an event: logo, name, link and description.
 */
@DatabaseTable(tableName = "stands")
public class Stands {

    /**
     * The stand id is the primary key and is supplied, not generated, so two stands with the same
     * id cannot both be stored.
     */
    @DatabaseField(id = true, columnName = "stand_id")
    private int standId;
    @DatabaseField(columnName = "event_id")
    private long eventId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String image;
    @DatabaseField
    private String link;
    @DatabaseField
    private String description;

    /**
     * ORMLite needs this no-argument constructor to build rows.
     */
    public Stands() {
    }

    public int getStandId() {
        return standId;
    }

    public void setStandId(int standId) {
        this.standId = standId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
