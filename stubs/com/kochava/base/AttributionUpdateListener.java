// Stand-in for Kochava's attribution callback: told the attribution once Tracker has one.
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}
