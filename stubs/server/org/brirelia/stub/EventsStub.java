package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;

/**
 * The events of the server stand-in (seeded from events.json, in date order). Each seeded event has
 * the keys of the app's data Event plus "userIds" (participants, "1,3") and "ownerId"; optional
 * "name_<lang>" keys hold translated names. Per request, relative to the token's user:
 * isMy = participant or owner, isOwner, friendsCount = other known users taking part,
 * isFriend = friendsCount > 0, isTicket = a ticketed event of the user's.
 * - GET https://api.eventhub.example/api/events (Retrofit): is_my, is_friend, company, city, title,
 *   date_from, date_to (yyyy-MM-dd or unix seconds), category[] filter; limit/offset page;
 *   lang picks the name -> {"events": [Event...]}.
 * - GET https://api.example/api/events (my events, is_my=1): the user's events, paged; 401 for guests.
 */
final class EventsStub {
    private static JsonArray events = new JsonArray();

    private EventsStub() {
    }

    static void register() {
        events = StubData.array("events.json");
        StubServer.route("GET", "api.eventhub.example", "/api/events", EventsStub::events);
        StubServer.route("GET", "api.example", "/api/events", EventsStub::myEvents);
    }

    private static StubResponse events(StubRequest request) {
        int user = request.userId();
        String title = request.param("title");
        String company = request.param("company");
        int city = request.intParam("city", 0);
        List<String> categories = request.params("category[]");
        long from;
        long to;
        try {
            from = date(request.param("date_from"), 0, Long.MIN_VALUE);
            to = date(request.param("date_to"), 86399, Long.MAX_VALUE);
        } catch (RuntimeException e) {
            return StubResponse.error(422, "date_from/date_to must be yyyy-MM-dd or unix seconds");
        }
        JsonArray found = new JsonArray();
        for (JsonElement each : events) {
            JsonObject seeded = each.getAsJsonObject();
            JsonObject event = forUser(seeded, user, request.param("lang"));
            if (flag(request, "is_my") && !event.get("isMy").getAsBoolean()) continue;
            if (flag(request, "is_friend") && !event.get("isFriend").getAsBoolean()) continue;
            if (company != null && !(seeded.has("companyId") && company.equals(seeded.get("companyId").getAsString()))) continue;
            if (city != 0 && seeded.get("cityId").getAsInt() != city) continue;
            if (title != null && !contains(seeded.get("name").getAsString(), title)
                    && !contains(event.get("name").getAsString(), title)) continue;
            if (seeded.get("endDate").getAsLong() < from || seeded.get("startDate").getAsLong() > to) continue;
            if (!categories.isEmpty() && !categories.contains(seeded.get("category").getAsString())) continue;
            found.add(event);
        }
        return page(found, request);
    }

    private static StubResponse myEvents(StubRequest request) {
        int user = request.userId();
        if (user == 0) return StubResponse.error(401, "Sign in to see your events");
        JsonArray found = new JsonArray();
        for (JsonElement each : events) {
            JsonObject event = forUser(each.getAsJsonObject(), user, request.param("lang"));
            if (event.get("isMy").getAsBoolean()) found.add(event);
        }
        return page(found, request);
    }

    /** The seeded event as the given user (0 = guest) sees it, named in lang when translated. */
    private static JsonObject forUser(JsonObject seeded, int user, String lang) {
        JsonObject event = seeded.deepCopy();
        List<String> ids = Arrays.asList(seeded.get("userIds").getAsString().split(","));
        boolean owner = user != 0 && seeded.get("ownerId").getAsInt() == user;
        boolean my = owner || (user != 0 && ids.contains(String.valueOf(user)));
        int friends = 0;
        for (String id : ids) {
            if (user != 0 && !id.isEmpty() && Integer.parseInt(id) != user && Users.byId(Integer.parseInt(id)) != null) friends++;
        }
        if (lang != null && seeded.has("name_" + lang)) event.add("name", seeded.get("name_" + lang));
        for (String key : seeded.keySet()) {
            if (key.startsWith("name_")) event.remove(key);
        }
        event.addProperty("isMy", my);
        event.addProperty("isOwner", owner);
        event.addProperty("friendsCount", friends);
        event.addProperty("isFriend", friends > 0);
        event.addProperty("isTicket", my && seeded.has("isTicket") && seeded.get("isTicket").getAsBoolean());
        return event;
    }

    private static StubResponse page(JsonArray found, StubRequest request) {
        JsonObject answer = new JsonObject();
        answer.add("events", StubData.page(found, request.intParam("offset", 0), request.intParam("limit", 20)));
        return StubResponse.ok(answer);
    }

    private static boolean flag(StubRequest request, String name) {
        String value = request.param(name);
        return "true".equals(value) || "1".equals(value);
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase().contains(part.trim().toLowerCase());
    }

    /** A yyyy-MM-dd day (plus dayOffset seconds) or unix seconds; blank gives fallback. */
    private static long date(String value, long dayOffset, long fallback) {
        if (value == null || value.trim().isEmpty()) return fallback;
        if (value.matches("\\d+")) return Long.parseLong(value);
        return LocalDate.parse(value.trim()).atStartOfDay(ZoneOffset.UTC).toEpochSecond() + dayOffset;
    }
}
