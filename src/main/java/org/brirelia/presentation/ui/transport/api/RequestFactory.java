/*
 * Builds the plain request objects that the Volley requests serialize with Gson: search, train,
 * registration, booking and check-in payloads. Each method creates a new object and copies its
 * arguments in, turning millisecond times into yyyy-MM-dd strings where a date field is set. The
 * train search and train requests in this package call these methods and then add the language
 * before serializing.
 */
package org.brirelia.presentation.ui.transport.api;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.brirelia.presentation.ui.transport.api.entities.CheckinRequest;
import org.brirelia.presentation.ui.transport.api.entities.SeatToTicket;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;

public class RequestFactory {

    /**
     * fromStationId and toStationId are sent as from_station_id and to_station_id.
     */
    public static TrainsSearchRequest getTrainsSearchRequest(String from, String to, long fromStationId, long toStationId, long dateInMill, long endDateInMill) {
        TrainsSearchRequest request = new TrainsSearchRequest();

        request.setCity_from(from);
        request.setCity_to(to);
        request.setFrom_station_id(fromStationId);
        request.setTo_station_id(toStationId);
        // SimpleDateFormat uses the device's default time zone, so a device on UTC formats
        // 86400000 as 1970-01-02, while one behind UTC gives 1970-01-01.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // dates at or below 10000 ms are treated as not set
        if(dateInMill > 10000)
            request.setDate(dateFormat.format(new Date(dateInMill)));

        // The end date is tested on its own, so a search can carry a start date, an end date, both
        // or neither.
        if(endDateInMill > 10000)
            request.setEnd_date(dateFormat.format(new Date(endDateInMill)));


        return request;
    }

    /**
     * Fills only the date range; with dateInMill 0 and endDateInMill 0 neither date is set.
     */
    public static PeoplesTrainsSearchRequest getPeoplesTrainsSearchRequest(String from, String to, long dateInMill, long endDateInMill) {
        PeoplesTrainsSearchRequest request = new PeoplesTrainsSearchRequest();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        if(dateInMill > 10000)
            request.setDate(dateFormat.format(new Date(dateInMill)));

        if(endDateInMill > 10000)
            request.setEnd_date(dateFormat.format(new Date(endDateInMill)));


        return request;
    }

    public static TrainRequest getTrainRequest(String fullCode, long dateInMill, long cityFromCode, long cityToCode) {
        TrainRequest request = new TrainRequest();

        request.setFullNumber(fullCode);
        // Unlike the search builders there is no threshold here, so a dateInMill of 0 still
        // becomes the epoch date.
        request.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateInMill)));
        request.setCity_from_code(cityFromCode);
        request.setCity_to_code(cityToCode);

        return request;
    }

    public static RegisterUserRequest getRegisterUserRequest(String name,String email,String phone) {
        RegisterUserRequest request = new RegisterUserRequest();
        request.setName(name);
        request.setEmail(email);
        request.setPhone(phone);
        return request;
    }

    /**
     * Splits each SeatToTicket into two parallel lists in input order, so index i of the seat list
     * and of the people list belong to the same ticket; an empty list gives two empty lists.
     */
    public static BookTicketsRequest getBookTicketsRequest(String sessionId, List<SeatToTicket> seats){
        BookTicketsRequest request = new BookTicketsRequest();
        request.setSessionId(sessionId);

        List<Integer> listSeats = new ArrayList<>();
        List<PeopleTickets> listPeopleTickets = new ArrayList<>();

        for(int i=0, s = seats.size(); i<s; i++ ){
            SeatToTicket seatToTicket = seats.get(i);

            listSeats.add(seatToTicket.getSeatNumber());
            listPeopleTickets.add(seatToTicket.getPeople());
        }
        request.setListSeats(listSeats);
        request.setListPeopleTickets(listPeopleTickets);

        return request;
    }

    /**
     * Bundle.getString gives null and getLong gives 0 for a missing key, so an incomplete bundle
     * yields a request with null stations or zero times rather than an error.
     */
    public static CheckinRequest getCheckinRequest(Bundle bundle) {
        CheckinRequest request = new CheckinRequest();

        request.setArriveStationPassenger(bundle.getString("from"));
        request.setArriveStationTrain(bundle.getString("arrive_station"));
        request.setArriveTimePassenger(bundle.getLong("arrive_time"));
        request.setDepartStationPassenger(bundle.getString("to"));
        request.setDepartStationTrain(bundle.getString("depart_station"));
        request.setDepartTimePassenger(bundle.getLong("depart_time"));
        request.setFullNumber(bundle.getString("full_number"));

        return request;
    }

    /**
     * The passenger's stations come from the arguments, while the train's end cities, the times
     * and the number come from the Transport.
     */
    public static CheckinRequest getCheckinRequest(Transport transport,String fromStation,String toStation) {
        CheckinRequest request = new CheckinRequest();

        request.setArriveStationPassenger(toStation);
        request.setArriveStationTrain(transport.getCityTo());
        request.setDepartStationPassenger(fromStation);
        request.setDepartStationTrain(transport.getCityFrom());
        request.setArriveTimePassenger(transport.getArriveTime());
        request.setDepartTimePassenger(transport.getDepartTime());
        request.setFullNumber(transport.getFullNumber());

        return request;
    }
}
