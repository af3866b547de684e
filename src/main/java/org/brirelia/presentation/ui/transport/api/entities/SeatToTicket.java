/*
 * Pairs one seat number with one saved passenger, both set only by the constructor.
 * OrderSeatsFragment wraps a single pair in a list for the booking request.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import org.brirelia.presentation.ui.transport.db.PeopleTickets;

/**
 * A chosen seat paired with the passenger who gets it.
 */
public class SeatToTicket {

    private int seatNumber;
    private PeopleTickets people;

    public SeatToTicket(int seatNumber, PeopleTickets people) {
        this.seatNumber = seatNumber;
        this.people = people;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public PeopleTickets getPeople() {
        return people;
    }
}
