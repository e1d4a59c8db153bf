// Stand-in for the maker's analytics event: an oid, an event name (action) and string params.
package com.koala.analytics.module;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {

    private String oid;
    private String name;
    private Map<String, String> params = Collections.emptyMap();

    public String getOid() { return oid; }
    public String getName() { return name; }
    public Map<String, String> getParams() { return params; }

    public static class Builder {
        private final AnalyticsEvent e = new AnalyticsEvent();

        public Builder setOid(String oid) { e.oid = oid; return this; }
        public Builder setAction(String action) { e.name = action; return this; }

        public Builder setExtras(Map<String, String> extras) {
            e.params = extras == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(extras));
            return this;
        }

        public AnalyticsEvent build() { return e; }
    }
}
