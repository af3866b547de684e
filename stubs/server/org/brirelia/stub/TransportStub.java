package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server stand-in's transport routes, on api.example and
 * api2.travel-backend.example under /api/v3/, and iatageo.com. Seed data: transport.json; its
 * times are written as ISO instants and served as unix seconds (train tickets: milliseconds), its
 * days compared in UTC. Trains are found by station ids and date, flights by city codes and dates,
 * ride offers by place names and dates. Check-ins (train, flight, ride), train orders, flight
 * bookings and sign-ups are remembered per user (USER-AUTH) and show in later answers; a saved city
 * joins the user's data (Users).
 */
final class TransportStub {
    private static final String A = "api.example";
    private static final String T = "api2.travel-backend.example";

    private static JsonObject data;
    private static final Map<String, JsonObject> trainSessions = new HashMap<>();
    private static final Map<String, JsonArray> aviaSessions = new HashMap<>();
    private static final JsonArray aviaCheckins = new JsonArray();
    private static final JsonArray orders = new JsonArray();
    private static final JsonArray bookings = new JsonArray();
    private static final Map<Integer, JsonObject> signups = new HashMap<>();
    private static int nextId;

    private TransportStub() {
    }

    static synchronized void register() {
        data = seconds(StubData.object("transport.json")).getAsJsonObject();
        trainSessions.clear();
        aviaSessions.clear();
        clear(aviaCheckins);
        clear(orders);
        clear(bookings);
        signups.clear();
        nextId = 1000;

        on("POST", A, "train/search/", TransportStub::searchTrains);
        on("POST", A, "train/order/", TransportStub::orderTrain);
        on("POST", T, "train/order/car/(\\d+)", TransportStub::carriage);
        on("POST", T, "train/order/seats/", TransportStub::bookSeats);
        on("GET", T, "train/order/payment/(\\d+)", TransportStub::trainPayment);
        on("GET", A, "train/order/info/(\\d+)", TransportStub::orderInfo);
        on("GET", A, "train/order/my/", TransportStub::myTickets);
        on("POST", A, "train/order/user/signup/", TransportStub::signUp);
        on("POST", A, "train/checkin/", TransportStub::trainCheckin);
        on("DELETE", A, "train/checkin/(\\d+)", TransportStub::trainCheckout);
        on("GET", A, "train/checkin/", TransportStub::myTrainCheckins);
        on("GET", A, "train/checkin/users", TransportStub::trainPeople);
        on("POST", A, "transport/search/users", TransportStub::searchPeople);
        on("POST", A, "profile/data/save", TransportStub::saveCity);
        on("GET", T, "avia/search", TransportStub::searchFlights);
        on("POST", T, "avia/booking", TransportStub::bookFlight);
        on("GET", T, "avia/booking/(\\d+)", TransportStub::booking);
        on("GET", T, "avia/payment/(\\d+)", TransportStub::flightPayment);
        on("POST", T, "checkin/avia", TransportStub::flightCheckin);
        on("DELETE", T, "checkin/avia/(\\d+)", TransportStub::flightCheckout);
        on("POST", T, "blablacar/checkin/", TransportStub::rideCheckin);
        on("DELETE", T, "blablacar/checkin/(\\d+)", TransportStub::rideCheckout);
        on("POST", T, "blablacar/trips/", TransportStub::searchTrips);
        StubServer.route("GET", "iatageo.com", "/getCode/([^/]+)/([^/]+)", TransportStub::nearestAirport);
    }

    /** A route under /api/v3/, answered one request at a time (the data is shared). */
    private static void on(String method, String host, String path, StubRoute handler) {
        StubServer.route(method, host, "/api/v3/" + path, request -> {
            synchronized (TransportStub.class) {
                return handler.handle(request);
            }
        });
    }

    // ---------------------------------------------------------------- trains

    /** #13: body {city_from, city_to, from_station_id, to_station_id, date, end_date, lang} -> [Transport]. */
    private static StubResponse searchTrains(StubRequest request) {
        JsonObject query = request.jsonObject();
        long from = num(query, "from_station_id"), to = num(query, "to_station_id");
        JsonArray found = new JsonArray();
        for (JsonObject train : list("trains")) {
            if (from != 0 && num(train, "fromStationId") != from || to != 0 && num(train, "toStationId") != to) continue;
            if (!inWindow(day(num(train, "departTime")), str(query, "date"), str(query, "end_date"))) continue;
            found.add(transport(train));
        }
        return StubResponse.ok(found);
    }

    /** A train as the app's Transport: free seats per class (listTickets) and the users checked in (listPeople). */
    private static JsonObject transport(JsonObject train) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"fullNumber", "cityFrom", "cityTo", "departTime", "arriveTime"}) out.add(key, train.get(key));
        Map<Integer, Integer> free = new TreeMap<>();
        for (JsonObject wagon : each(train.getAsJsonArray("wagons"))) {
            free.merge((int) num(wagon, "wagonClass"), (int) num(wagon, "seats") - wagon.getAsJsonArray("booked").size(), Integer::sum);
        }
        JsonArray tickets = new JsonArray();
        free.forEach((wagonClass, seats) -> {
            JsonObject light = new JsonObject();
            light.addProperty("wagonClass", wagonClass);
            light.addProperty("seats", seats);
            tickets.add(light);
        });
        out.add("listTickets", tickets);
        JsonArray people = new JsonArray();
        for (JsonObject checkin : list("train_checkins")) {
            if (isOn(checkin, train)) add(people, person(checkin));
        }
        out.add("listPeople", people);
        return out;
    }

    /** A check-in belongs to a train when the numbers agree and it departs within the train's run. */
    private static boolean isOn(JsonObject checkin, JsonObject train) {
        long depart = num(checkin, "depart_time");
        return train.get("fullNumber").getAsString().equals(str(checkin, "full_number"))
                && depart >= num(train, "departTime") && depart <= num(train, "arriveTime");
    }

    /** The user of a train check-in as the app's People, the check-in under "checkin"; null for an unknown user. */
    private static JsonObject person(JsonObject checkin) {
        JsonObject user = Users.byId((int) num(checkin, "user_id"));
        if (user == null) return null;
        JsonObject people = new JsonObject();
        people.addProperty("userId", String.valueOf(num(user, "id")));
        for (String key : new String[]{"firstName", "lastName", "avatarUrl", "position"}) people.add(key, user.get(key));
        people.add("checkin", checkin.deepCopy());
        return people;
    }

    /** #21: body CheckinRequest {full_number, from, to, depart_station, arrive_station, depart_time, arrive_time} -> the check-in (checkin_id). */
    private static StubResponse trainCheckin(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return guest();
        JsonObject checkin = request.jsonObject();
        boolean known = false;
        for (JsonObject train : list("trains")) known |= isOn(checkin, train);
        if (!known) return StubResponse.error(404, "No such train");
        for (JsonObject mine : list("train_checkins")) {
            if (num(mine, "user_id") == userId && str(checkin, "full_number").equals(str(mine, "full_number"))
                    && num(mine, "depart_time") == num(checkin, "depart_time")) return StubResponse.ok(mine);
        }
        checkin.addProperty("checkin_id", nextId++);
        checkin.addProperty("user_id", userId);
        checkin.addProperty("checkin_type", "train");
        checkin.addProperty("checkin_date", Instant.now().getEpochSecond());
        data.getAsJsonArray("train_checkins").add(checkin);
        return StubResponse.ok(checkin);
    }

    /** #22: DELETE train/checkin/{id} of the user -> {"checkin_id"}. */
    private static StubResponse trainCheckout(StubRequest request) {
        return remove(data.getAsJsonArray("train_checkins"), request, "train check-in");
    }

    /** #23: the user's train check-ins, each with total_people (users on that train). */
    private static StubResponse myTrainCheckins(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return guest();
        JsonArray mine = new JsonArray();
        for (JsonObject checkin : list("train_checkins")) {
            if (num(checkin, "user_id") != userId) continue;
            int total = 0;
            for (JsonObject other : list("train_checkins")) {
                if (str(other, "full_number").equals(str(checkin, "full_number"))
                        && num(other, "depart_time") == num(checkin, "depart_time")) total++;
            }
            JsonObject copy = checkin.deepCopy();
            copy.addProperty("total_people", total);
            mine.add(copy);
        }
        return StubResponse.ok(mine);
    }

    /** #24: ?train_number=&depart_time=&arrive_time= (ms; 0 = open) -> [People] checked in on that train then. */
    private static StubResponse trainPeople(StubRequest request) {
        String number = request.param("train_number");
        long from = longParam(request, "depart_time"), to = longParam(request, "arrive_time");
        JsonArray people = new JsonArray();
        for (JsonObject checkin : list("train_checkins")) {
            long depart = num(checkin, "depart_time") * 1000;
            if (str(checkin, "full_number").equals(number) && depart >= from && (to == 0 || depart <= to)) add(people, person(checkin));
        }
        return StubResponse.ok(people);
    }

    /** #25: body {date, end_date} -> [People], each user once, checked in on a train departing in that window. */
    private static StubResponse searchPeople(StubRequest request) {
        JsonObject query = request.jsonObject();
        Map<Long, JsonObject> people = new TreeMap<>();
        for (JsonObject checkin : list("train_checkins")) {
            JsonObject person = person(checkin);
            if (person != null && inWindow(day(num(checkin, "depart_time")), str(query, "date"), str(query, "end_date"))) {
                people.putIfAbsent(num(checkin, "user_id"), person);
            }
        }
        JsonArray answer = new JsonArray();
        people.values().forEach(answer::add);
        return StubResponse.ok(answer);
    }

    /** #26: body {"city": id of a seeded city} -> {"city"}; the city joins the user's profile data. */
    private static StubResponse saveCity(StubRequest request) {
        JsonObject user = request.user();
        if (user == null) return guest();
        long city = num(request.jsonObject(), "city");
        if (find(list("cities"), "id", city) == null) return StubResponse.error(404, "No such city");
        user.addProperty("city", city);
        JsonObject answer = new JsonObject();
        answer.addProperty("city", city);
        return StubResponse.ok(answer);
    }

    // ---------------------------------------------------------------- train ordering

    /**
     * #14: body TrainRequest {full_number, date, city_from_code, city_to_code} -> the Transport plus "sessionId" and
     * "wagons" [{id, number, wagonClass, cost, currency, freeSeats}].
     */
    private static StubResponse orderTrain(StubRequest request) {
        JsonObject query = request.jsonObject();
        long from = num(query, "city_from_code"), to = num(query, "city_to_code");
        for (JsonObject train : list("trains")) {
            if (!train.get("fullNumber").getAsString().equals(str(query, "full_number"))
                    || !day(num(train, "departTime")).equals(str(query, "date"))
                    || from != 0 && num(train, "fromStationId") != from || to != 0 && num(train, "toStationId") != to) continue;
            String sessionId = "train-" + nextId++;
            JsonObject session = new JsonObject();
            session.add("train", train);
            trainSessions.put(sessionId, session);
            JsonObject answer = transport(train);
            answer.addProperty("sessionId", sessionId);
            JsonArray wagons = new JsonArray();
            for (JsonObject wagon : each(train.getAsJsonArray("wagons"))) {
                JsonObject light = wagonInfo(wagon);
                light.addProperty("freeSeats", num(wagon, "seats") - wagon.getAsJsonArray("booked").size());
                wagons.add(light);
            }
            answer.add("wagons", wagons);
            return StubResponse.ok(answer);
        }
        return StubResponse.error(404, "No such train on that date");
    }

    private static JsonObject wagonInfo(JsonObject wagon) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "number", "wagonClass", "cost", "currency"}) info.add(key, wagon.get(key));
        return info;
    }

    /** #15: body {sessionId} -> the carriage {id, number, wagonClass, cost, currency, seats [{number, free}]}; chosen for the booking. */
    private static StubResponse carriage(StubRequest request) {
        JsonObject session = trainSessions.get(str(request.jsonObject(), "sessionId"));
        if (session == null) return StubResponse.error(404, "Unknown session");
        JsonObject wagon = find(each(session.getAsJsonObject("train").getAsJsonArray("wagons")), "id", Long.parseLong(request.group(1)));
        if (wagon == null) return StubResponse.error(404, "No such carriage on this train");
        session.addProperty("carId", num(wagon, "id"));
        JsonObject answer = wagonInfo(wagon);
        JsonArray seats = new JsonArray();
        for (int number = 1; number <= num(wagon, "seats"); number++) {
            JsonObject seat = new JsonObject();
            seat.addProperty("number", number);
            seat.addProperty("free", !wagon.getAsJsonArray("booked").contains(new JsonPrimitive(number)));
            seats.add(seat);
        }
        answer.add("seats", seats);
        return StubResponse.ok(answer);
    }

    /**
     * #16: body {sessionId, listSeats [n], listPeopleTickets [{firstName, lastName, birthDate, document}]} in the carriage
     * last opened -> the order {id, sessionId, status, cost, currency, tickets [TrainTicket]}.
     */
    private static StubResponse bookSeats(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return guest();
        JsonObject query = request.jsonObject();
        JsonObject session = trainSessions.get(str(query, "sessionId"));
        if (session == null) return StubResponse.error(404, "Unknown session");
        if (!session.has("carId")) return StubResponse.error(409, "Choose a carriage first");
        JsonObject train = session.getAsJsonObject("train");
        JsonObject wagon = find(each(train.getAsJsonArray("wagons")), "id", num(session, "carId"));
        JsonArray seats = query.has("listSeats") ? query.getAsJsonArray("listSeats") : new JsonArray();
        JsonArray passengers = query.has("listPeopleTickets") ? query.getAsJsonArray("listPeopleTickets") : new JsonArray();
        if (seats.size() == 0 || seats.size() != passengers.size()) return StubResponse.error(422, "One passenger per seat is required");
        JsonArray booked = wagon.getAsJsonArray("booked");
        for (JsonElement seat : seats) {
            if (seat.getAsInt() < 1 || seat.getAsInt() > num(wagon, "seats") || booked.contains(seat)) {
                return StubResponse.error(409, "Seat " + seat + " is not free");
            }
        }
        double price = Double.parseDouble(str(wagon, "cost"));
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId++);
        order.addProperty("user_id", userId);
        order.addProperty("sessionId", str(query, "sessionId"));
        order.addProperty("status", "reserved");
        order.addProperty("cost", String.format(Locale.US, "%.2f", price * seats.size()));
        order.add("currency", wagon.get("currency"));
        JsonArray tickets = new JsonArray();
        for (int i = 0; i < seats.size(); i++) {
            JsonObject passenger = passengers.get(i).getAsJsonObject();
            JsonObject ticket = new JsonObject();
            int id = nextId++;
            ticket.addProperty("id", id);
            ticket.add("trainNumer", train.get("fullNumber"));
            ticket.add("departStation", train.get("cityFrom"));
            ticket.add("arriveStation", train.get("cityTo"));
            ticket.addProperty("departTime", num(train, "departTime") * 1000);
            ticket.addProperty("arriveTime", num(train, "arriveTime") * 1000);
            ticket.add("carriage", wagon.get("number"));
            ticket.addProperty("seatsStr", seats.get(i).getAsString());
            ticket.addProperty("passenger", str(passenger, "firstName") + " " + str(passenger, "lastName"));
            ticket.add("cost", wagon.get("cost"));
            ticket.add("currency", wagon.get("currency"));
            ticket.addProperty("qr_code", "TICKET-" + id + "-" + train.get("fullNumber").getAsString() + "-" + num(wagon, "number") + "-" + seats.get(i));
            tickets.add(ticket);
            booked.add(seats.get(i));
        }
        order.add("tickets", tickets);
        orders.add(order);
        return StubResponse.ok(withoutUser(order));
    }

    /** #17: the user's order id -> {"url"} of its payment page; the user must have signed up (#20) first. */
    private static StubResponse trainPayment(StubRequest request) {
        JsonObject order = mine(orders, request, Long.parseLong(request.group(1)));
        if (order == null) return request.userId() == 0 ? guest() : StubResponse.error(404, "No such order");
        if (!signups.containsKey(request.userId())) return StubResponse.error(403, "Sign up for ticket ordering first");
        return url("https://pay.travel-backend.example/train/" + num(order, "id"));
    }

    /** #18: an order id, or the id of one of its tickets -> the user's order. */
    private static StubResponse orderInfo(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return guest();
        long id = Long.parseLong(request.group(1));
        for (JsonObject order : each(orders)) {
            if (num(order, "user_id") == userId && (num(order, "id") == id || find(each(order.getAsJsonArray("tickets")), "id", id) != null)) {
                return StubResponse.ok(withoutUser(order));
            }
        }
        return StubResponse.error(404, "No such order");
    }

    /** #19: [TrainTicket] of the user's orders. */
    private static StubResponse myTickets(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return guest();
        JsonArray tickets = new JsonArray();
        for (JsonObject order : each(orders)) {
            if (num(order, "user_id") == userId) tickets.addAll(order.getAsJsonArray("tickets"));
        }
        return StubResponse.ok(tickets);
    }

    /** #20: body {name, email, phone} -> {id (the user's), name, email, phone}. */
    private static StubResponse signUp(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return guest();
        JsonObject query = request.jsonObject();
        if (str(query, "name") == null || str(query, "email") == null) return StubResponse.error(422, "Name and e-mail are required");
        JsonObject account = new JsonObject();
        account.addProperty("id", userId);
        for (String key : new String[]{"name", "email", "phone"}) account.add(key, query.get(key));
        signups.put(userId, account);
        return StubResponse.ok(account);
    }

    // ---------------------------------------------------------------- flights

    /**
     * #27: ?city_from_code=&city_to_code=&date=dd-MM-yyyy|0&date_back=dd-MM-yyyy|0&adults=&children=&infants= ->
     * {"sessionId", "flights": [Flight]}: return flights when date_back is set, one-way flights otherwise; prices for
     * adults + children (at least one), the user's check-in id on every route.
     */
    private static StubResponse searchFlights(StubRequest request) {
        long from = longParam(request, "city_from_code"), to = longParam(request, "city_to_code");
        String date = isoDay(request.param("date")), back = isoDay(request.param("date_back"));
        int passengers = Math.max(1, request.intParam("adults", 0) + request.intParam("children", 0));
        JsonArray flights = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonObject flight : list("flights")) {
            JsonArray routes = flight.getAsJsonArray("routes");
            if (from != 0 && num(flight, "fromCityId") != from || to != 0 && num(flight, "toCityId") != to) continue;
            if (routes.size() != (back == null ? 1 : 2)) continue;
            if (date != null && !date.equals(day(departure(routes.get(0))))) continue;
            if (back != null && !back.equals(day(departure(routes.get(1))))) continue;
            flights.add(flight(flight, request.userId(), passengers));
            ids.add(flight.get("flight_id"));
        }
        String sessionId = "avia-" + nextId++;
        aviaSessions.put(sessionId, ids);
        JsonObject answer = new JsonObject();
        answer.addProperty("sessionId", sessionId);
        answer.add("flights", flights);
        return StubResponse.ok(answer);
    }

    private static JsonObject flight(JsonObject seed, int userId, int passengers) {
        JsonObject flight = seed.deepCopy();
        flight.remove("fromCityId");
        flight.remove("toCityId");
        JsonObject checkin = null;
        for (JsonObject each : each(aviaCheckins)) {
            if (num(each, "user_id") == userId && str(each, "flightId").equals(str(seed, "flight_id"))) checkin = each;
        }
        for (JsonObject route : each(flight.getAsJsonArray("routes"))) {
            JsonArray segments = route.getAsJsonArray("segments");
            long arrival = num(segments.get(segments.size() - 1).getAsJsonObject(), "arrivalTime");
            route.addProperty("duration", (arrival - departure(route)) / 60);
            route.addProperty("checkinId", checkin == null ? 0 : num(checkin, "checkin_id"));
        }
        flight.addProperty("startTime", departure(flight.getAsJsonArray("routes").get(0)));
        flight.getAsJsonObject("price").addProperty("usd", String.valueOf(num(seed.getAsJsonObject("price"), "usd") * passengers));
        return flight;
    }

    /** The first departure of a route, unix seconds. */
    private static long departure(JsonElement route) {
        return num(route.getAsJsonObject().getAsJsonArray("segments").get(0).getAsJsonObject(), "departureTime");
    }

    /** #28: body {flightId, sessionId, passengers [AirplanePassenger]} -> the booking {id, flightId, sessionId, passengers, status, price {usd}}. */
    private static StubResponse bookFlight(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return guest();
        JsonObject query = request.jsonObject();
        JsonArray session = aviaSessions.get(str(query, "sessionId"));
        if (session == null) return StubResponse.error(404, "Unknown session");
        if (!session.contains(query.get("flightId"))) return StubResponse.error(404, "The flight is not in this search");
        JsonArray passengers = query.has("passengers") ? query.getAsJsonArray("passengers") : new JsonArray();
        if (passengers.size() == 0) return StubResponse.error(422, "At least one passenger is required");
        JsonObject seed = find(list("flights"), "flight_id", str(query, "flightId"));
        JsonObject booking = new JsonObject();
        booking.addProperty("id", nextId++);
        booking.addProperty("user_id", userId);
        for (String key : new String[]{"flightId", "sessionId", "passengers"}) booking.add(key, query.get(key));
        booking.addProperty("status", "booked");
        JsonObject price = new JsonObject();
        price.addProperty("usd", String.valueOf(num(seed.getAsJsonObject("price"), "usd") * passengers.size()));
        booking.add("price", price);
        bookings.add(booking);
        return StubResponse.ok(withoutUser(booking));
    }

    /** #29: the user's booking by id. */
    private static StubResponse booking(StubRequest request) {
        JsonObject booking = mine(bookings, request, Long.parseLong(request.group(1)));
        if (booking == null) return request.userId() == 0 ? guest() : StubResponse.error(404, "No such booking");
        return StubResponse.ok(withoutUser(booking));
    }

    /** #30: a booking id (?lang=) -> {"url"} of its payment page. */
    private static StubResponse flightPayment(StubRequest request) {
        JsonObject booking = mine(bookings, request, Long.parseLong(request.group(1)));
        if (booking == null) return request.userId() == 0 ? guest() : StubResponse.error(404, "No such booking");
        String lang = request.param("lang");
        return url("https://pay.travel-backend.example/avia/" + num(booking, "id") + (lang == null ? "" : "?lang=" + lang));
    }

    /** #31: body AirPlaneCheckin {flightId, supplier, segments} -> {"checkin_id"} (the same id again for the same flight). */
    private static StubResponse flightCheckin(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return guest();
        String flightId = str(request.jsonObject(), "flightId");
        if (find(list("flights"), "flight_id", flightId) == null) return StubResponse.error(404, "No such flight");
        JsonObject checkin = null;
        for (JsonObject each : each(aviaCheckins)) {
            if (num(each, "user_id") == userId && str(each, "flightId").equals(flightId)) checkin = each;
        }
        if (checkin == null) {
            checkin = new JsonObject();
            checkin.addProperty("checkin_id", nextId++);
            checkin.addProperty("flightId", flightId);
            checkin.addProperty("user_id", userId);
            aviaCheckins.add(checkin);
        }
        return checkinId(num(checkin, "checkin_id"));
    }

    /** #32: DELETE checkin/avia/{id} of the user -> {"checkin_id"}. */
    private static StubResponse flightCheckout(StubRequest request) {
        return remove(aviaCheckins, request, "flight check-in");
    }

    /** #36 (http://iatageo.com): /getCode/{lat}/{lng} -> {"code"} of the nearest seeded airport. */
    private static StubResponse nearestAirport(StubRequest request) {
        double lat = Double.parseDouble(request.group(1)), lng = Double.parseDouble(request.group(2));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject airport : list("airports")) {
            double dLat = airport.get("lat").getAsDouble() - lat;
            double dLng = (airport.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = airport;
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("code", nearest.get("code"));
        return StubResponse.ok(answer);
    }

    // ---------------------------------------------------------------- ride offers

    /**
     * #35: ?from=&to=&start_date=yyyy-MM-dd&end_date=&page=(from 1)&limit= -> {"trips": [BlaBlaCarOfferTrip], "next_page":
     * the next page, or 0 after the last}; each trip with its riders (people) and the user's isMy / checkInId.
     */
    private static StubResponse searchTrips(StubRequest request) {
        int page = request.intParam("page", 1), limit = request.intParam("limit", 40), userId = request.userId();
        JsonArray found = new JsonArray();
        for (JsonObject trip : list("trips")) {
            String date = str(trip, "departureDate");
            if (str(trip, "departureCity").equalsIgnoreCase(request.param("from"))
                    && str(trip, "arrivalCity").equalsIgnoreCase(request.param("to"))
                    && inWindow(date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2),
                    request.param("start_date"), request.param("end_date"))) found.add(trip);
        }
        JsonArray trips = new JsonArray();
        for (JsonObject seed : each(StubData.page(found, (page - 1) * limit, limit))) {
            JsonObject trip = seed.deepCopy();
            long number = Long.parseLong(str(seed, "tripId").split("-")[0]);
            JsonArray people = new JsonArray();
            trip.addProperty("isMy", false);
            trip.addProperty("checkInId", 0);
            for (JsonObject checkin : list("ride_checkins")) {
                JsonObject user = Users.byId((int) num(checkin, "user_id"));
                if (num(checkin, "trip_id") != number || user == null) continue;
                JsonObject rider = new JsonObject();
                rider.add("userId", user.get("id"));
                for (String key : new String[]{"firstName", "lastName", "avatarUrl", "position"}) rider.add(key, user.get(key));
                people.add(rider);
                if (num(user, "id") == userId) {
                    trip.addProperty("isMy", true);
                    trip.add("checkInId", checkin.get("checkin_id"));
                }
            }
            trip.add("people", people);
            trips.add(trip);
        }
        JsonObject answer = new JsonObject();
        answer.add("trips", trips);
        answer.addProperty("next_page", page * limit < found.size() ? page + 1 : 0);
        return StubResponse.ok(answer);
    }

    /** #33: body {trip_id, city_from_id, city_to_id, from_date, to_date} -> {"checkin_id"} (the same id again for the same trip). */
    private static StubResponse rideCheckin(StubRequest request) {
        int userId = request.userId();
        if (userId == 0) return guest();
        long number = num(request.jsonObject(), "trip_id");
        boolean known = false;
        for (JsonObject trip : list("trips")) known |= str(trip, "tripId").startsWith(number + "-");
        if (!known) return StubResponse.error(404, "No such trip");
        for (JsonObject checkin : list("ride_checkins")) {
            if (num(checkin, "user_id") == userId && num(checkin, "trip_id") == number) return checkinId(num(checkin, "checkin_id"));
        }
        JsonObject checkin = new JsonObject();
        checkin.addProperty("checkin_id", nextId++);
        checkin.addProperty("trip_id", number);
        checkin.addProperty("user_id", userId);
        data.getAsJsonArray("ride_checkins").add(checkin);
        return checkinId(num(checkin, "checkin_id"));
    }

    /** #34: DELETE blablacar/checkin/{id} of the user -> {"checkin_id"}. */
    private static StubResponse rideCheckout(StubRequest request) {
        return remove(data.getAsJsonArray("ride_checkins"), request, "ride check-in");
    }

    // ---------------------------------------------------------------- helpers

    private static StubResponse guest() {
        return StubResponse.error(401, "Sign in first");
    }

    private static StubResponse checkinId(long id) {
        JsonObject answer = new JsonObject();
        answer.addProperty("checkin_id", id);
        return StubResponse.ok(answer);
    }

    private static StubResponse url(String url) {
        JsonObject answer = new JsonObject();
        answer.addProperty("url", url);
        return StubResponse.ok(answer);
    }

    /** Removes the user's check-in whose checkin_id is the path's number. */
    private static StubResponse remove(JsonArray checkins, StubRequest request, String what) {
        int userId = request.userId();
        if (userId == 0) return guest();
        long id = Long.parseLong(request.group(1));
        for (JsonObject checkin : each(checkins)) {
            if (num(checkin, "checkin_id") == id && num(checkin, "user_id") == userId) {
                checkins.remove(checkin);
                return checkinId(id);
            }
        }
        return StubResponse.error(404, "No such " + what);
    }

    /** The item of the request's user with that id, or null. */
    private static JsonObject mine(JsonArray items, StubRequest request, long id) {
        JsonObject item = find(each(items), "id", id);
        return item != null && num(item, "user_id") == request.userId() ? item : null;
    }

    private static JsonObject withoutUser(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("user_id");
        return copy;
    }

    private static JsonObject find(Iterable<JsonObject> items, String key, Object value) {
        for (JsonObject item : items) {
            JsonElement field = item.get(key);
            if (field != null && (value instanceof Long ? field.getAsLong() == (Long) value : field.getAsString().equals(value))) return item;
        }
        return null;
    }

    private static Iterable<JsonObject> list(String name) {
        return each(data.getAsJsonArray(name));
    }

    /** The objects of an array (a snapshot, so the array may change while they are walked). */
    private static Iterable<JsonObject> each(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array) objects.add(element.getAsJsonObject());
        return objects;
    }

    private static void add(JsonArray array, JsonObject item) {
        if (item != null) array.add(item);
    }

    private static void clear(JsonArray array) {
        while (array.size() > 0) array.remove(0);
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static long num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static long longParam(StubRequest request, String name) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /** The UTC day (yyyy-MM-dd) of unix seconds. */
    private static String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneOffset.UTC).toLocalDate().toString();
    }

    /** dd-MM-yyyy as yyyy-MM-dd; null for "0" (not set). */
    private static String isoDay(String date) {
        return date == null || date.equals("0") ? null : date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
    }

    /** Whether day lies in [from, to]; to defaults to from, no from means any day. */
    private static boolean inWindow(String day, String from, String to) {
        return from == null || day.compareTo(from) >= 0 && day.compareTo(to == null ? from : to) <= 0;
    }

    /** The seed with every ISO instant ("2030-06-15T06:10:00Z") turned into unix seconds. */
    private static JsonElement seconds(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) entry.setValue(seconds(entry.getValue()));
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, seconds(array.get(i)));
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ")) {
            return new JsonPrimitive(Instant.parse(element.getAsString()).getEpochSecond());
        }
        return element;
    }
}
