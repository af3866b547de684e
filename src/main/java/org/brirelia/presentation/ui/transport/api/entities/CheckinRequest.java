/*
 * Collects a train check-in to send: the train number, the passenger's and the train's stations,
 * the passenger's times and a target. Its JSON keys match those of Checkin, so a sent request and
 * the stored check-in line up key by key, but this class has no check-in id or check-in type.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST train/checkin/. Times are unix seconds; the keys are those of the server's check-in
 * record, as in Checkin.
 */
public class CheckinRequest {

    @SerializedName("full_number")
    private String fullNumber;
    /**
     * from and to are the passenger's boarding and leaving stations; depart_station and
     * arrive_station below are the train's ends.
     */
    @SerializedName("from")
    private String departStationPassenger;
    @SerializedName("to")
    private String arriveStationPassenger;
    @SerializedName("depart_station")
    private String departStationTrain;
    @SerializedName("arrive_station")
    private String arriveStationTrain;
    /**
     * The field names end in Passenger, but the keys are plain depart_time and arrive_time, the
     * same keys Checkin reads into departTime and arriveTime.
     */
    @SerializedName("depart_time")
    private long departTimePassenger;
    @SerializedName("arrive_time")
    private long arriveTimePassenger;
    /**
     * It has a getter but no setter, and nothing in this class assigns it, so it keeps its default
     * null.
     */
    @SerializedName("target")
    private String target;

    public String getFullNumber() {
        return fullNumber;
    }

    public void setFullNumber(String fullNumber) {
        this.fullNumber = fullNumber;
    }

    public String getDepartStationPassenger() {
        return departStationPassenger;
    }

    public void setDepartStationPassenger(String departStationPassenger) {
        this.departStationPassenger = departStationPassenger;
    }

    public String getArriveStationPassenger() {
        return arriveStationPassenger;
    }

    public void setArriveStationPassenger(String arriveStationPassenger) {
        this.arriveStationPassenger = arriveStationPassenger;
    }

    public String getDepartStationTrain() {
        return departStationTrain;
    }

    public void setDepartStationTrain(String departStationTrain) {
        this.departStationTrain = departStationTrain;
    }

    public String getArriveStationTrain() {
        return arriveStationTrain;
    }

    public void setArriveStationTrain(String arriveStationTrain) {
        this.arriveStationTrain = arriveStationTrain;
    }

    public long getDepartTimePassenger() {
        return departTimePassenger;
    }

    public void setDepartTimePassenger(long departTimePassenger) {
        this.departTimePassenger = departTimePassenger;
    }

    public long getArriveTimePassenger() {
        return arriveTimePassenger;
    }

    public void setArriveTimePassenger(long arriveTimePassenger) {
        this.arriveTimePassenger = arriveTimePassenger;
    }

    public String getTarget() {
        return target;
    }
}
