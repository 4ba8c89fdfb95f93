/*
 * Factory methods: newAdAction passes the name to AdAction's constructor, and newCustomAction
 * returns an empty Action.
 */
package com.xiaomi.analytics;

/**
 * Makes the actions that a Tracker sends.
 */
public class Actions {

    public static AdAction newAdAction(String actionName) {
        return new AdAction(actionName);
    }

    public static Action newCustomAction() {
        return new Action();
    }
}
