package org.brirelia.presentation.ui.transport.api;

/**
 * The free seats of one carriage class of a train: wagonClass 1 (first), 2 (second) or 3 (third).
 */
public class WagonLight {

    private int wagonClass;
    private int seats;

    public int getWagonClass() {
        return wagonClass;
    }

    public int getSeats() {
        return seats;
    }
}
