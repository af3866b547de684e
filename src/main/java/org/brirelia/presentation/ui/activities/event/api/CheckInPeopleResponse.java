package org.brirelia.presentation.ui.activities.event.api;

/**
 * One person in a people row or list: id, name, avatar, company and position.
 */
public class CheckInPeopleResponse {
    private int userId;
    private String name;
    private String lastName;
    private String avatarUrl;
    private String company;
    private String position;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * "name lastName"; a missing part is left out, so the result is never null.
     */
    public String getNameAll() {
        return (name == null ? "" : name) + " " + (lastName == null ? "" : lastName);
    }
}
