package org.brirelia.presentation.ui.activities.event.fragment.entity;

/**
 * A user attached to a stand, as the stand users request delivers it. A user id of 0 means the
 * user has no profile.
 */
public class StandUser {

    private int userId;
    private String name;
    private String avatar;
    private String position;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPosition() {
        return position;
    }
}
