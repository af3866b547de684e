/*
 * Holds one person's id, names, avatar URL, position, status and check-in as plain fields with
 * paired getters and setters and no checks. PeoplesResultsTabFragment fills a list of these from a
 * JSON array through Gson and reads only the first and last names. Transport.addPeople collects
 * them per train.
 */
package org.brirelia.presentation.ui.transport.api.entities;

/**
 * A user checked in on a train (an element of Transport.getListPeople()), or a rider of a trip
 * offer as the avatar rows show it.
 */
public class People {

    /**
     * Gson can leave any field null when the JSON lacks its key. The results tab turns a null name
     * half into an empty string before joining.
     */
    private String userId;
    private String firstName;
    private String lastName;
    private String avatarUrl;
    private String position;
    private String status;
    private Checkin checkin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Checkin getCheckin() {
        return checkin;
    }

    public void setCheckin(Checkin checkin) {
        this.checkin = checkin;
    }
}
