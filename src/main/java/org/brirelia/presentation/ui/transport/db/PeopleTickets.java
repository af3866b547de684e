package org.brirelia.presentation.ui.transport.db;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A saved train passenger. Only the @Expose fields go into the seat booking (the local id is not
 * sent). birthDate is dd.MM.yyyy; document is the passport or student card number.
 */
@DatabaseTable(tableName = "people_tickets")
public class PeopleTickets {

    @DatabaseField(generatedId = true)
    private int id;
    @Expose
    @DatabaseField
    private String firstName;
    @Expose
    @DatabaseField
    private String lastName;
    @Expose
    @DatabaseField
    private String birthDate;
    @Expose
    @DatabaseField
    private String document;

    public PeopleTickets() {
    }

    public int getId() {
        return id;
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
}
