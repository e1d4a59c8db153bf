// Stand-in for the maker's analytics agent: keeps and logs the events it is sent (no analytics server here).
package com.koala.analytics.module;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsAgent {

    private static final List<AnalyticsEvent> EVENTS = new ArrayList<>();

    public static synchronized void trackEvent(AnalyticsEvent event) {
        EVENTS.add(event);
        Log.d("AnalyticsAgent", event.getName() + " oid=" + event.getOid() + " " + event.getParams());
    }

    public static void logEvent(AnalyticsEvent event) {
        trackEvent(event);
    }

    public static synchronized List<AnalyticsEvent> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }
}
