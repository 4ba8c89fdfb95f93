/*
 * Holds a trigger id, an experimental id and a list of ad strings for one ad type, built from JSON
 * by deserialize and written back by toJson. Only the native type is parsed; deserialize falls
 * back to an empty instance for other types or a null object.
 */
package com.xiaomi.ad.common.pojo;

import android.text.TextUtils;

import com.xiaomi.ad.internal.common.b.h;
import com.xiaomi.ad.internal.common.b.n;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdIntent {

    public static final String TAG = "AdIntent";

    public static final String KEY_TRIGGER = "triggerId";
    public static final String KEY_EXP = "experimentalId";
    public static final String KEY_AD_LIST = "adInfoList";
    public static final String KEY_AD_Type = "adType";
    public int mAdType;
    /**
     * Both ids start empty rather than null, which is what the private no-argument constructor
     * leaves behind.
     */
    public String mTriggerId = "";
    public String mExperimentalId = "";
    /**
     * Stays null unless the parsed JSON had an adInfoList array.
     */
    public List<String> mAdList;
    private AdIntent() { }

    public static AdIntent valueOfNative(JSONObject json) {
        return new AdIntent(AdType.AD_NATIVE, json);
    }

    private AdIntent(AdType adType, JSONObject json) {
        mAdType = adType.value();
        if (adType == AdType.AD_NATIVE) {
            parseNativeJson(json);
        }
    }

    /**
     * experimentalId is not read here, so it stays empty after deserialize even when toJson wrote
     * a value.
     */
    private void parseNativeJson(JSONObject json) {
        try {
            mTriggerId = json.optString(KEY_TRIGGER);
            parseAdList(json);
        } catch (Exception e) {
            h.b(TAG, "parseNativeJson", e);
        }
    }

    private void parseAdList(JSONObject json) throws JSONException {
        JSONArray jsonArray = json.optJSONArray(KEY_AD_LIST);
        if (jsonArray != null) {
            int length = jsonArray.length();
            mAdList = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                String adInfo = jsonArray.getString(i);
                if (adInfo != null) {
                    mAdList.add(adInfo);
                }
            }
        }
    }

    public static AdIntent deserialize(JSONObject json) {
        try {
            if (json != null) {
                // A missing adType reads as 0, the native code, so such objects are parsed as
                // native.
                int adType = json.optInt(KEY_AD_Type);

                if (AdType.AD_NATIVE.value() == adType) {
                    return valueOfNative(json);
                }
            }
        } catch (Exception e) {
            h.b(TAG, "fromJson", e);
        }

        return new AdIntent();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TRIGGER, n.m(mTriggerId));
            json.put(KEY_EXP, n.m(mExperimentalId));
            JSONArray jsonArray = new JSONArray();
            if (mAdList != null) {
                int size = mAdList.size();
                for (int i = 0; i < size; i++) {
                    // Empty entries are dropped, so ["a", "", "b"] is written as ["a", "b"]; a
                    // null list still gives an empty array.
                    if (!TextUtils.isEmpty(mAdList.get(i))) {
                        jsonArray.put(mAdList.get(i));
                    }
                }
            }
            json.put(KEY_AD_Type, mAdType);
            json.put(KEY_AD_LIST, jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
