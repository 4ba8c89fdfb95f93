/*
 * Builds an analytics action for a named event, registering the name as the event ID and
 * optionally one default parameter.
 */
package com.xiaomi.analytics;

import android.text.TextUtils;

import junit.framework.Assert;

public class EventAction extends Action {
    protected final static String EVENT_DEFAULT_PARAM = "_event_default_param_";

    private String eventName;

    public EventAction(String eventName) {
        this(eventName, null);
    }

    public EventAction(String eventName, String defaultParam) {
        // assertEquals throws when the name is null or empty, so no action is built without a
        // name.
        Assert.assertEquals("event name should not be null.", true, !TextUtils.isEmpty(eventName));

        this.eventName = eventName;
        this.addEventId(this.eventName);

        if(defaultParam != null && !TextUtils.isEmpty(defaultParam)){
            addParam(EVENT_DEFAULT_PARAM, defaultParam);
        }
    }
}
