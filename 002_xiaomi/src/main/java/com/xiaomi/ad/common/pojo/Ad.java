/*
 * Base type for ads that round-trip through JSON. The constructor keeps the source object as a
 * string. toJson wraps that string with the id and type code. parseJson unwraps it again: it
 * builds a NativeAdInfo from the inner string, then lets deserialize read the extra fields from
 * the outer object.
 */
package com.xiaomi.ad.common.pojo;

import com.xiaomi.ad.internal.common.b.h;

import org.json.JSONObject;

/*
 * 所有广告需要继承
 *
 */
public abstract class Ad {
    public static final String KEY_ID = "id";
    public static final String TAG = "Ad";
    protected long mId;

    //native情下，mId对应的内容
    private String mAdJson;
    /**
     * Set only for NativeAdInfo instances; for any other subclass it stays null and toJson leaves
     * out adType.
     */
    private AdType mAdType;

    protected Ad(JSONObject json) {
        mAdJson = json.toString();
        if (this instanceof NativeAdInfo) {
            mAdType = AdType.AD_NATIVE;
        }
    }

    public static Ad parseJson(JSONObject json) {
        try {
            // optInt yields 0 when adType is missing, and 0 is the native code, so an object
            // without adType is still read as native.
            int adType = json.optInt("adType");
            String value = json.optString("value");

            if (AdType.AD_NATIVE.value() == adType) {
                // The inner string carries the ad fields and the outer object the local paths and
                // style; any other type code or a parse failure ends at null.
                return NativeAdInfo.valueOf(new JSONObject(value)).deserialize(json);
            }
        } catch (Exception e) {
            h.a(TAG, "parseJson", e);
        }

        return null;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public abstract String serialize();

    public abstract Ad deserialize(JSONObject json);

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, mId);
            json.put("value", mAdJson);
            if (mAdType != null) {
                json.put("adType", mAdType.value());
            }
        } catch (Exception e) {
            h.a(TAG, "toJson", e);
        }
        return json;
    }

    public String getJsonValue() {
        return mAdJson;
    }

    public AdType getAdType() {
        return mAdType;
    }
}
