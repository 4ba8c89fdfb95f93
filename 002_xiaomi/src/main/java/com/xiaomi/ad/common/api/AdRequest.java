/*
 * Holds one ad request and writes it as the JSON body that b posts to the ad service. The setters
 * return this for chaining. toJson reads the fields when it is called, so it must run after the
 * setters.
 */
package com.xiaomi.ad.common.api;

import com.xiaomi.ad.common.pojo.AdType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an app asks the ad service for: the ad type, the slot, how many ads and whether their
 * assets are to be prepared on the device.
 */
public class AdRequest {
    public static final String KEY_AD_TYPE = "adType";
    public static final String KEY_SLOT_ID = "slotId";
    public static final String KEY_AD_COUNT = "adCount";
    public static final String KEY_PREPARE_ASSETS = "prepareAssets";

    private AdType mAdType;
    private String mSlotId;
    /**
     * Defaults to one ad when setAdCount is never called; any value given is written as it is,
     * with no range check.
     */
    private int mAdCount = 1;
    private boolean mPrepareAssets;

    public AdRequest(AdType adType, String slotId) {
        mAdType = adType;
        mSlotId = slotId;
    }

    public AdRequest setAdCount(int adCount) {
        mAdCount = adCount;
        return this;
    }

    public AdRequest setPrepareAssets(boolean prepareAssets) {
        mPrepareAssets = prepareAssets;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_AD_TYPE, mAdType.value());
        json.put(KEY_SLOT_ID, mSlotId);
        json.put(KEY_AD_COUNT, mAdCount);
        json.put(KEY_PREPARE_ASSETS, mPrepareAssets);
        return json;
    }
}
