/*
 * Mutable bean for one user's profile, with a getter and setter per field; ProfileProxy stores and
 * restores it as JSON with Gson.
 */
package org.brirelia.presentation.ui.profile.model;

/**
 * A user's public profile; the JSON keys are the field names.
 */
public class Profile {

    /**
     * When a key is missing from the JSON, id stays 0 and the strings stay null; a fresh Profile,
     * which ProfileProxy returns when nobody is signed in, looks the same.
     */
    private int id;
    private String firstName;
    private String lastName;
    private String avatarUrl;
    private String company;
    private String position;
    private String email;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
