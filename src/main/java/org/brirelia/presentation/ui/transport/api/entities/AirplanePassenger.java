/*
 * Holds one passenger's first and last name, birth date and document as plain strings with a
 * getter and setter each; no format is checked here.
 */
package org.brirelia.presentation.ui.transport.api.entities;

/**
 * A passenger of a flight booking. birthDate is dd.MM.yyyy; document is the passport number.
 */
public class AirplanePassenger {

    private String firstName;
    private String lastName;
    private String birthDate;
    private String document;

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

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    /**
     * Gives the display text "first last"; a part that is not set prints as null, so a first name
     * of A with no last name gives "A null".
     */
    @Override
    public String toString() {
        return firstName + " " + lastName;
    }
}
