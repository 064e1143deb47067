package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' analytics Tracker (play-services-analytics, not served):
 * keeps its fields like the real one but sends no hit anywhere.
 */
public class Tracker {
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("&ate", enabled ? "1" : "0");
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    /**
     * This body is empty, so no hit is queued or sent, unlike the real Tracker.
     */
    public void send(Map<String, String> params) {
    }
}
