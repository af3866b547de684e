package org.brirelia.presentation.ui.transport.api.entities;

import java.util.List;

import org.brirelia.presentation.ui.transport.fragments.ITransportType;

/**
 * One offer of the flight search. Route 0 is the outbound leg, route 1 the return leg of a return
 * flight. Times are unix seconds.
 */
public class Flight implements ITransportType {

    private String flight_id;
    private String validating_supplier;
    private Long startTime;
    private Price price;
    private List<Routes> routes;

    @Override
    public TransportType getTransportType() {
        return TransportType.AIRPLANE;
    }

    public String getFlight_id() {
        return flight_id;
    }

    public String getValidating_supplier() {
        return validating_supplier;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Price getPrice() {
        return price;
    }

    public List<Routes> getRoutes() {
        return routes;
    }

    public static class Price {

        private String usd;

        public String getUsd() {
            return usd;
        }
    }

    /**
     * One leg: its segments (single flights), duration in minutes and the user's check-in id on it
     * (0 = not checked in).
     */
    public static class Routes {

        private String departureCityName;
        private String arrivalCityName;
        private int duration;
        private int checkinId;
        private List<Segment> segments;

        public String getDepartureCityName() {
            return departureCityName;
        }

        public String getArrivalCityName() {
            return arrivalCityName;
        }

        public int getDuration() {
            return duration;
        }

        public int getCheckinId() {
            return checkinId;
        }

        public void setCheckinId(int checkinId) {
            this.checkinId = checkinId;
        }

        public List<Segment> getSegments() {
            return segments;
        }
    }

    /**
     * One flight of a leg, between two airports (IATA codes).
     */
    public static class Segment {

        private String flightNumber;
        private String departureAirport;
        private String arrivalAirport;
        private long departureTime;
        private long arrivalTime;

        public String getFlightNumber() {
            return flightNumber;
        }

        public String getDepartureAirport() {
            return departureAirport;
        }

        public String getArrivalAirport() {
            return arrivalAirport;
        }

        public long getDepartureTime() {
            return departureTime;
        }

        public long getArrivalTime() {
            return arrivalTime;
        }
    }
}
