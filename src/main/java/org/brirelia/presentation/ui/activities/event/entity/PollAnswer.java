/*
 * Maps one poll answer to a row of the poll_answers table through ORMLite. The survey adapters
 * read its id and name, and the picture grid also reads its image, likes and liked flag.
 */
package org.brirelia.presentation.ui.activities.event.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One answer of a poll: a text, or a picture with its like count.
 */
@DatabaseTable(tableName = "poll_answers")
public class PollAnswer {

    /**
     * The id is supplied, not generated by ORMLite; the adapters narrow it to int.
     */
    @DatabaseField(id = true, columnName = "id")
    private long id;
    /**
     * Only the poll's id is stored in poll_id; unless it is refreshed, a loaded answer's Poll has
     * just its id filled.
     */
    @DatabaseField(foreign = true, columnName = "poll_id")
    private Poll poll;
    /**
     * The empty default lets a new answer meet the not-null column without a call to setName.
     */
    @DatabaseField(canBeNull = false)
    private String name = "";
    @DatabaseField
    private String image;
    @DatabaseField
    private int likes;
    @DatabaseField
    private boolean liked;

    public PollAnswer() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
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

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
