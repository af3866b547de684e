package org.brirelia.presentation.ui.utils;

import com.google.gson.Gson;

/**
 * One shared Gson with default settings (thread-safe).
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
