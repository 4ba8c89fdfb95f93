/*
 * Stores category and action under the reserved keys _category_ and _action_; calling a setter
 * again replaces the earlier value.
 */
package com.xiaomi.analytics;

/**
 * An action with a category and an action name.
 */
public class TrackAction extends Action {
    protected final static String CATEGORY = "_category_";
    protected final static String ACTION = "_action_";

    public TrackAction setCategory(String category) {
        addEntry(CATEGORY, category);
        return this;
    }

    public TrackAction setAction(String action) {
        addEntry(ACTION, action);
        return this;
    }
}
