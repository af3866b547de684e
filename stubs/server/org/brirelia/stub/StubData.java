package org.brirelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Reads the seed data of the server stand-in from stubs/server/data/ (a fresh copy each call). */
public final class StubData {
    private StubData() {
    }

    public static JsonElement load(String fileName) {
        try {
            String dir = System.getProperty("stub.data.dir", "stubs/server/data");
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dir, fileName)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Seed data missing: " + fileName, e);
        }
    }

    public static JsonObject object(String fileName) {
        return load(fileName).getAsJsonObject();
    }

    public static JsonArray array(String fileName) {
        return load(fileName).getAsJsonArray();
    }

    /** The items of list from offset, at most limit of them. */
    public static JsonArray page(JsonArray list, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < list.size() && page.size() < limit; i++) page.add(list.get(i));
        return page;
    }
}
