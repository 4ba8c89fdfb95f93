/*
 * Checks the JSON that Actions.newAdAction and EventAction build. addAdMonitor joins the non-empty
 * URLs with "|" and leaves the key out when none remain. Ad actions carry category "ad", and an
 * EventAction needs a non-empty event id and writes its second argument as the default param only
 * when one is given.
 */
package com.xiaomi.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import junit.framework.AssertionFailedError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    @Test
    public void addAdMonitorJoinsTheNonEmptyUrls() throws Exception {
        // From "a", "" and "b" the empty entry is skipped, giving "a|b" rather than "a||b".
        JSONObject action = Actions.newAdAction("VIEW")
                .addAdMonitor(Arrays.asList("a", "", "b")).toJson();
        assertEquals("a|b", action.getString(AdAction.AD_MONITOR));
        assertEquals("ad", action.getString(TrackAction.CATEGORY));
        assertFalse(Actions.newAdAction("VIEW").addAdMonitor(Arrays.asList("", ""))
                .toJson().has(AdAction.AD_MONITOR));
        assertFalse(Actions.newAdAction("VIEW").addAdMonitor(Collections.<String>emptyList())
                .toJson().has(AdAction.AD_MONITOR));
    }

    @Test
    public void eventActionNeedsANameAndAddsItsDefaultParam() throws Exception {
        JSONObject action = new EventAction("open", "home").toJson();
        assertEquals("open", action.getString(Action.EVENT_ID));
        assertEquals("home", action.getString(EventAction.EVENT_DEFAULT_PARAM));
        assertFalse(new EventAction("open").toJson().has(EventAction.EVENT_DEFAULT_PARAM));
        // An empty event id is expected to throw junit.framework.AssertionFailedError. Any other
        // exception type would escape this catch and fail the test.
        try {
            new EventAction("");
            fail();
        } catch (AssertionFailedError expected) {
        }
    }
}
