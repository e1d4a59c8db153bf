// Stand-in for the analytics agent's other event builder: event name and params, building an AnalyticsEvent.
package com.koala.analytics.module.event;

import com.koala.analytics.module.AnalyticsEvent;

import java.util.Map;

public class AnalyticsEventBuilder {

    private final AnalyticsEvent.Builder builder = new AnalyticsEvent.Builder();

    public AnalyticsEventBuilder setOid(String oid) { builder.setOid(oid); return this; }
    public AnalyticsEventBuilder setEventName(String name) { builder.setAction(name); return this; }
    public AnalyticsEventBuilder setParams(Map<String, String> params) { builder.setExtras(params); return this; }

    public AnalyticsEvent build() { return builder.build(); }
}
