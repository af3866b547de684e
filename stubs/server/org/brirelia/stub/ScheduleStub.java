package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The schedule questions: POST https://api2.events-platform.example/api/v3/events/schedule/questions/{scheduleId}
 * stores the posted question for that schedule (with a new id and, unless the body has one, the asker's
 * profile {name, company, avatarUrl} from the token's user) and answers it with "count", the number of
 * questions of that schedule. Guests get 401.
 */
final class ScheduleStub {
    private static final Map<Long, JsonArray> questions = new HashMap<>();
    private static long lastId;

    private ScheduleStub() {
    }

    static void register() {
        synchronized (ScheduleStub.class) {
            questions.clear();
            lastId = 0;
        }
        StubServer.route("POST", "api2.events-platform.example", "/api/v3/events/schedule/questions/(\\d+)", ScheduleStub::postQuestion);
    }

    private static synchronized StubResponse postQuestion(StubRequest request) {
        JsonObject user = request.user();
        if (user == null) return StubResponse.error(401, "Log in to ask a question");
        JsonObject question = request.jsonObject();
        question.addProperty("id", ++lastId);
        if (!question.has("profile")) {
            JsonObject profile = new JsonObject();
            profile.addProperty("name", (user.get("firstName").getAsString() + " " + user.get("lastName").getAsString()).trim());
            profile.add("company", user.get("company"));
            profile.add("avatarUrl", user.get("avatarUrl"));
            question.add("profile", profile);
        }
        JsonArray list = questions.computeIfAbsent(Long.parseLong(request.group(1)), id -> new JsonArray());
        list.add(question);
        JsonObject answer = question.deepCopy();
        answer.addProperty("count", list.size());
        return StubResponse.ok(answer);
    }
}
