// Stand-in for Firebase Analytics: one instance per application context, keeps and logs events and user properties.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final Map<Context, FirebaseAnalytics> INSTANCES = new WeakHashMap<>();

    private final List<Event> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        FirebaseAnalytics analytics = INSTANCES.get(app);
        if (analytics == null) {
            analytics = new FirebaseAnalytics();
            INSTANCES.put(app, analytics);
        }
        return analytics;
    }

    /**
     * Events are only kept in memory and logged in this stub, whereas the library sends them to
     * Firebase.
     */
    public synchronized void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        events.add(new Event(name, copy));
        Log.d(TAG, "logEvent " + name + " " + copy);
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }

    public synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized String getUserProperty(String name) {
        return userProperties.get(name);
    }

    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
