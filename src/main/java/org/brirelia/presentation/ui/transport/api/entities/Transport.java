/*
 * Describes one train result read from JSON: its number, cities, departure and arrival times,
 * checked-in people and wagon list. It reports itself as TRAIN, so the merged results list sorts
 * it by departTime and opens it as a train. There departTime is also multiplied by 1000 for the
 * wagon request's date.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.transport.api.WagonLight;
import org.brirelia.presentation.ui.transport.fragments.ITransportType;

/**
 * One train of the train search. Times are unix seconds.
 */
public class Transport implements ITransportType {

    private String fullNumber;
    private String cityFrom;
    private String cityTo;
    private long departTime;
    private long arriveTime;
    private List<People> listPeople = new ArrayList<>();
    private List<WagonLight> listTickets;

    @Override
    public TransportType getTransportType() {
        return TransportType.TRAIN;
    }

    public String getFullNumber() {
        return fullNumber;
    }

    public String getCityFrom() {
        return cityFrom;
    }

    public String getCityTo() {
        return cityTo;
    }

    public long getDepartTime() {
        return departTime;
    }

    public long getArriveTime() {
        return arriveTime;
    }

    public List<People> getListPeople() {
        return listPeople;
    }

    public List<WagonLight> getListTickets() {
        return listTickets;
    }

    public void addPeople(People people) {
        // A JSON null for listPeople makes Gson store null over the initializer, so the list is
        // recreated before adding.
        if (listPeople == null) {
            listPeople = new ArrayList<>();
        }
        listPeople.add(people);
    }
}
