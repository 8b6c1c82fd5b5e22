// Stand-in for the OneTrack analytics SDK: it takes the events and records them, nothing is sent.
package com.xiaomi.onetrack;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OneTrack {
    public enum Mode {
        SDK
    }

    /** Every event taken, as "name data app=<the instance's app id>", oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final String appId;

    private OneTrack(String appId) {
        this.appId = appId;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack(configuration.appId);
    }

    public static void setDisable(boolean disable) {
    }

    public void trackServiceQualityEvent(ServiceQualityEvent event) {
        events.add("service_quality " + event + " app=" + appId);
    }

    public void track(String name, Map<String, Object> data) {
        events.add(name + " " + data + " app=" + appId);
    }
}
