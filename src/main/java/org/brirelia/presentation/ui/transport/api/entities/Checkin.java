/*
 * Maps a train check-in both to JSON, through the @SerializedName keys, and to the ORMLite table
 * train_checkins, through the @DatabaseField columns. The two naming schemes differ for stations:
 * the JSON keys from and to are the passenger's own stations, stored in the *_station_passenger
 * columns, while depart_station and arrive_station are the train's ends, stored in the
 * *_station_train columns. Each field has a getter and a setter.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A train check-in: the answer of POST train/checkin/ and a local row keyed by the server's
 * check-in id. Times are unix seconds. The JSON keys are those of the server's check-in record
 * (the keys of ui.Checkin).
 */
@DatabaseTable(tableName = "train_checkins")
public class Checkin {

    /**
     * The server's id is the row's primary key, so the table holds at most one row for each
     * check-in id.
     */
    @DatabaseField(id = true, columnName = "checkin_id")
    @SerializedName("checkin_id")
    private int checkinId;
    @DatabaseField(columnName = "full_number")
    @SerializedName("full_number")
    private String fullNumber;
    @DatabaseField(columnName = "depart_time")
    @SerializedName("depart_time")
    private long departTime;
    @DatabaseField(columnName = "arrive_time")
    @SerializedName("arrive_time")
    private long arriveTime;
    /**
     * The JSON key from maps to depart_station_passenger, so a query on this table must use the
     * column name, not the JSON key.
     */
    @DatabaseField(columnName = "depart_station_passenger")
    @SerializedName("from")
    private String departStationPassenger;
    @DatabaseField(columnName = "arrive_station_passenger")
    @SerializedName("to")
    private String arriveStationPassenger;
    /**
     * In JSON, depart_station is the train's starting station, not the passenger's, which is sent
     * under from.
     */
    @DatabaseField(columnName = "depart_station_train")
    @SerializedName("depart_station")
    private String departStationTrain;
    @DatabaseField(columnName = "arrive_station_train")
    @SerializedName("arrive_station")
    private String arriveStationTrain;
    /**
     * No columnName is given, so ORMLite names the column after the field: target.
     */
    @DatabaseField
    @SerializedName("target")
    private String target;
    /**
     * Kept as a free string; this class checks no values.
     */
    @DatabaseField(columnName = "checkin_type")
    @SerializedName("checkin_type")
    private String checkinType;

    /**
     * ORMLite needs a no-argument constructor to build objects from query results.
     */
    public Checkin() {
    }

    public int getCheckinId() {
        return checkinId;
    }

    public void setCheckinId(int checkinId) {
        this.checkinId = checkinId;
    }

    public String getFullNumber() {
        return fullNumber;
    }

    public void setFullNumber(String fullNumber) {
        this.fullNumber = fullNumber;
    }

    public long getDepartTime() {
        return departTime;
    }

    public void setDepartTime(long departTime) {
        this.departTime = departTime;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(long arriveTime) {
        this.arriveTime = arriveTime;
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

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCheckinType() {
        return checkinType;
    }

    public void setCheckinType(String checkinType) {
        this.checkinType = checkinType;
    }
}
