package org.brirelia.presentation.ui.activities.event.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll of an event. A picture poll's answers are pictures that are liked one at a time; a text
 * poll is answered with one or, when multiple, several of its answers.
 */
@DatabaseTable(tableName = "polls")
public class Poll {

    @DatabaseField(id = true, columnName = "id")
    private long pollId;
    @DatabaseField(columnName = "event_id")
    private long eventId;
    @DatabaseField
    private String name;
    @DatabaseField
    private boolean expired;
    @DatabaseField
    private boolean multiple;
    @DatabaseField
    private boolean liked;
    @DatabaseField
    private boolean picture;
    @ForeignCollectionField(eager = true, orderColumnName = "id")
    private ForeignCollection<PollAnswer> pollAnswers;

    public Poll() {
    }

    public long getPollId() {
        return pollId;
    }

    public void setPollId(long pollId) {
        this.pollId = pollId;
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

    public boolean getExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    /**
     * A copy of the stored answers, ordered by id; callers may sort it in place.
     */
    public List<PollAnswer> getPollAnswers() {
        return pollAnswers == null ? new ArrayList<>() : new ArrayList<>(pollAnswers);
    }
}
