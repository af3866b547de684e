/*
 * Models one ride-share offer: route, dates, price, free seats, a site link and the riders on it.
 * Besides the rider list, isMy and checkInId are the only fields with setters, so they are the
 * parts that can change after the offer is built. The rider list's add and remove rely on
 * People.equals, which compares user ids only.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.profile.model.Profile;

/**
 * A ride-share offer of the trip search. tripId is "<number>-<slug>"; the dates are
 * "dd/MM/yyyy HH:mm:ss" (DateFormatUtil.getDdMmYyyyHhMmSsDateFormat()).
 */
public class BlaBlaCarOfferTrip {

    private String tripId;
    private String departureCity;
    private String arrivalCity;
    private String departureDate;
    private String arrivalDate;
    private String price;
    private int seats;
    private String siteLink;
    private boolean isMy;
    private long checkInId;
    /**
     * Starts empty rather than null, so an offer built without riders still has a list to read and
     * add to.
     */
    private List<People> people = new ArrayList<>();

    public String getTripId() {
        return tripId;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getPrice() {
        return price;
    }

    public int getSeats() {
        return seats;
    }

    public String getSiteLink() {
        return siteLink;
    }

    public boolean isMy() {
        return isMy;
    }

    public void setIsMy(boolean isMy) {
        this.isMy = isMy;
    }

    public long getCheckInId() {
        return checkInId;
    }

    public void setCheckInId(long checkInId) {
        this.checkInId = checkInId;
    }

    public List<People> getPeople() {
        return people;
    }

    /**
     * Adds with no duplicate check, so the same user can be added twice.
     */
    public void addPeople(People people) {
        this.people.add(people);
    }

    /**
     * Removes the first rider with an equal user id, so a freshly built People with the same id
     * removes the stored one; a rider added twice needs two calls.
     */
    public void removePeople(People people) {
        this.people.remove(people);
    }

    /**
     * A rider of the offer. Two riders are equal when their user ids are.
     */
    public static class People {

        private int userId;
        private String firstName;
        private String lastName;
        private String avatarUrl;
        private String position;
        private String status;

        public People() {
        }

        /**
         * Copies the profile's id, names, avatar and position; status is not set and stays null.
         */
        public People(Profile profile) {
            userId = profile.getId();
            firstName = profile.getFirstName();
            lastName = profile.getLastName();
            avatarUrl = profile.getAvatarUrl();
            position = profile.getPosition();
        }

        public int getUserId() {
            return userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getPosition() {
            return position;
        }

        public String getStatus() {
            return status;
        }

        @Override
        public boolean equals(Object o) {
            // Only userId counts: two riders with userId 5 are equal whatever their names.
            // hashCode returns the id, so hashed collections agree with this.
            return o instanceof People && ((People) o).userId == userId;
        }

        @Override
        public int hashCode() {
            return userId;
        }
    }
}
