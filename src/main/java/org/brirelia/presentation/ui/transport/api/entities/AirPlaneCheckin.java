package org.brirelia.presentation.ui.transport.api.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A flight check-in: the body of POST checkin/avia and a local row keyed by the flight id (a row
 * means "checked in on that flight"). The segments are sent but not stored; the server's check-in
 * id is stored for the cancel request.
 */
@DatabaseTable(tableName = "airplane_checkins")
public class AirPlaneCheckin {

    @DatabaseField(id = true, columnName = "flight")
    private String flightId;
    @DatabaseField
    private String supplier;
    @DatabaseField(columnName = "checkin_id")
    private int checkinId;
    private List<Flight.Segment> segments;

    public AirPlaneCheckin() {
    }

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public void setSupperlier(String supplier) {
        this.supplier = supplier;
    }

    public void setSegments(List<Flight.Segment> segments) {
        this.segments = segments;
    }

    public int getCheckinId() {
        return checkinId;
    }

    public void setCheckinId(int checkinId) {
        this.checkinId = checkinId;
    }
}
