/*
 * Builds ad tracking actions in the "ad" category unless another category is given, and can attach
 * impression monitor strings as one joined entry.
 */
package com.xiaomi.analytics;

import android.text.TextUtils;

import java.util.List;

public class AdAction extends TrackAction {
    protected final static String AD_MONITOR = "_ad_monitor_";

    public AdAction(String actionName) {
        this.setCategory("ad");
        this.setAction(actionName);
    }

    public AdAction(String category, String actionName) {
        this.setCategory(category);
        this.setAction(actionName);
    }

    /**
     * Joins the non-empty strings with "|", so ["a", "", "b"] gives "a|b". Null or all-empty input
     * adds no entry. Returns this for chaining.
     */
    public AdAction addAdMonitor(List<String> impressionMonitor) {
        if (impressionMonitor != null) {
            StringBuilder sb = new StringBuilder();
            for (String view : impressionMonitor) {
                if (TextUtils.isEmpty(view)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("|");
                }
                sb.append(view);
            }

            if (sb.length() > 0) {
                addEntry(AD_MONITOR, sb.toString());
            }
        }

        return this;
    }
}
