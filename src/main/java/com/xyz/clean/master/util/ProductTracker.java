/*
 * Merges four device values with the caller's params into one map and sends it to the analytics
 * agent as a single event under the given event name and oid.
 */
package com.xyz.clean.master.util;

import android.content.Context;

import com.koala.analytics.module.AnalyticsAgent;
import com.koala.analytics.module.event.AnalyticsEventBuilder;
import com.xinmei.base.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends product events to the analytics agent with the device params that every event carries.
 */
public class ProductTracker {

    public static void track(Context context, String event, String oid, Map<String, String> params) {
        HashMap<String, String> all = new HashMap<>();
        all.put("app_version", DeviceUtils.getAppVersion(context));
        all.put("MNC", DeviceUtils.getMnc(context));
        all.put("MCC", DeviceUtils.getMcc(context));
        all.put("channel", DeviceUtils.getChannel(context));
        // This runs after the device values, so a caller key such as "channel" replaces the device
        // value. params must not be null, because putAll reads it.
        all.putAll(params);
        AnalyticsAgent.trackEvent(new AnalyticsEventBuilder()
                .setOid(oid)
                .setEventName(event)
                .setParams(all)
                .build());
    }
}
