package com.xyz.clean.master.util;

import android.os.Bundle;

import com.xyz.clean.master.KoalaApplication;

/**
 * Sends app events to Firebase Analytics: the category is the event name, the action and the
 * label its parameters.
 */
public class EventLogger {

    public static void logEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        KoalaApplication.getInstance().getAnalytics().logEvent(category, params);
    }
}
