/*
 * Pairs an event type code with the ad it concerns and converts that pair to and from a JSON
 * object whose adInfo member holds the ad's own toJson output. The JSON constructor relies on
 * Ad.parseJson to rebuild the ad, and name gives a readable label for the code.
 */
package com.xiaomi.ad.common.pojo;

import com.xiaomi.ad.internal.common.b.h;

import org.json.JSONObject;

public class AdEvent {

    public static final String TAG = "AdEvent";
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_SKIP = 2;//插屏跳过
    public static final int TYPE_FINISH = 3;//开屏自然结束
    public static final int TYPE_INTERRUPT = 4;//开屏被中断
    public static final int TYPE_CLICK_CUSTOMIZE = 5;//开屏被点击
    public static final int TYPE_APP_START_DOWNLOAD = 6;//APP开始下载
    public static final int TYPE_APP_DOWNLOAD_SUCCESS = 7;//apk下载成功
    public static final int TYPE_APP_DOWNLOAD_FAIL = 8;//apk下载失败
    public static final int TYPE_APP_INSTALL_START = 9; //apk开始安装
    public static final int TYPE_APP_INSTALL_SUCCESS = 10; // apk安装成功
    public static final int TYPE_REQUEST_FAIL = 11;// 广告请求成功但没有广告返回
    public static final int TYPE_LOAD_FAIL = 12; // 广告素材加载异常
    public static final int TYPE_VIDEO_REPLAY = 13; // 视频重放
    public static final int TYPE_VIDEO_PLAY_FINISH = 14; // 视频测放完毕
    public static final String KEY_TYPE = "type";
    public static final String KEY_AD_INFO = "adInfo";
    /**
     * One of the TYPE_ codes above; any other number is kept as is and shows as UNKNOWN.
     */
    public int mType;
    public Ad mAdInfo;

    public AdEvent(int type, Ad adInfo) {
        mType = type;
        mAdInfo = adInfo;
    }

    public static AdEvent valueOf(JSONObject json) {
        return new AdEvent(json);
    }

    /**
     * If type is missing, getInt throws before anything is set, leaving type 0 (VIEW) and no ad.
     * If only adInfo is missing or unparsable, the type is kept and mAdInfo stays null.
     */
    private AdEvent(JSONObject json) {
        try {
            mType = json.getInt(KEY_TYPE);
            mAdInfo = Ad.parseJson(json.getJSONObject(KEY_AD_INFO));
        } catch (Exception e) {
            h.b(TAG, "AdEvent", e);
        }
    }

    /**
     * Type is written first, so if mAdInfo is null the exception from the second put is caught and
     * the result still carries the type alone.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, mType);
            json.put(KEY_AD_INFO, mAdInfo.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Gives only the event name, not the ad; for example, type 6 prints APP_START_DOWNLOAD.
     */
    @Override
    public String toString() {
        return name();
    }

    public String name() {
        switch (mType) {
            case TYPE_VIEW:
                return "VIEW";
            case TYPE_CLICK:
                return "CLICK";
            case TYPE_SKIP:
                return "SKIP";
            case TYPE_FINISH:
                return "FINISH";
            case TYPE_INTERRUPT:
                return "INTERRUPT";
            case TYPE_CLICK_CUSTOMIZE:
                return "CLICK_CUSTOMIZE";
            case TYPE_APP_START_DOWNLOAD:
                return "APP_START_DOWNLOAD";
            case TYPE_APP_DOWNLOAD_SUCCESS:
                return "APP_DOWNLOAD_SUCCESS";
            case TYPE_APP_DOWNLOAD_FAIL:
                return "APP_DOWNLOAD_FAIL";
            case TYPE_APP_INSTALL_START:
                return "APP_INSTALL_START";
            case TYPE_APP_INSTALL_SUCCESS:
                return "APP_INSTALL_SUCCESS";
            case TYPE_REQUEST_FAIL:
                return "REQUEST_FAIL";
            case TYPE_LOAD_FAIL:
                return "LOAD_FAIL";
            case TYPE_VIDEO_REPLAY:
                return "VIDEO_REPLAY";
            case TYPE_VIDEO_PLAY_FINISH:
                return "VIDEO_PLAY_FINISH";
            // Codes outside 0 to 14 land here.
            default:
                return "UNKNOWN";
        }
    }
}
