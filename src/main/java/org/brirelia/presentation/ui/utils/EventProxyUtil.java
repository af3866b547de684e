package org.brirelia.presentation.ui.utils;

import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.model.Model;

public class EventProxyUtil {

    public static EventProxy getEventProxy() {
        return (EventProxy) Model.instance().getProxy("event.proxy");
    }
}
