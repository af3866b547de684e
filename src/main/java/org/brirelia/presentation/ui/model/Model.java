package org.brirelia.presentation.ui.model;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide registry of the data proxies ("event.proxy", "profile.proxy"), filled by App at start.
 */
public class Model {

    private static final Model INSTANCE = new Model();

    private final Map<String, Object> proxies = new HashMap<>();

    public static Model instance() {
        return INSTANCE;
    }

    public synchronized void registerProxy(String name, Object proxy) {
        proxies.put(name, proxy);
    }

    public synchronized Object getProxy(String name) {
        return proxies.get(name);
    }
}
