/*
 * Native ad model read from a server-style JSON object. valueOf hands the object to Ad, which
 * keeps it as a string, then parseAd copies its fields into members, filtering every URL list
 * through parseMonitors. Local file paths and the display style are not part of that object; they
 * are set through setters or by deserialize, and toJson adds them beside the base id, value and
 * adType. Ad.parseJson rebuilds an instance by calling valueOf on the stored value string and then
 * deserialize on the outer object, which restores those extra fields.
 */
package com.xiaomi.ad.common.pojo;

import android.text.TextUtils;

import com.xiaomi.ad.internal.common.b.h;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdInfo extends Ad {

    /**
     * Possible values of mTargetType as read from targetType; parseAd stores the number without
     * checking it against these.
     */
    public static final int TARGET_TYPE_LINK = 1;
    public static final int TARGET_TYPE_APP = 2;

    /**
     * Values for mStyle, which is set via setStyle or deserialize; isGameVideoType and
     * isInterstitialType compare against 10 and 20.
     */
    public static final int STYLE_BANNER = 0; // banner广告
    public static final int STYLE_POPUP = 1; // 普通插屏，全屏
    public static final int STYLE_POPUP_HALF = 2; // 半屏插屏，无图
    public static final int STYLE_SPLASH = 3; // 开屏样式
    public static final int STYLE_NATIVE = 4; // 大图信息流
    public static final int STYLE_NATIVE_LARGE = 4; // 大图信息流，跟STYLE_NATIVE一样
    public static final int STYLE_POPUP_HALF_VIDEO = 5; // 半屏视频
    public static final int STYLE_NATIVE_SMALL = 6; // 小图信息流
    public static final int STYLE_NATIVE_GROUP = 7; // 组图信息流
    public static final int STYLE_GAME_VIDEO = 10; // 游戏视频插屏
    public static final int STYLE_GAME_POPUP = 20; // 游戏插屏
    public static final int STYLE_PUSH = 64; // 互动推送

    public static final String INTERSTITIAL_TAG_ID_V1 = "1.11.f.1";
    public static final String INTERSTITIAL_TAG_ID_V2 = "1.11.f.2";
    public static final int STYLE_UNKNOWN = -1;
    private static final String KEY_TARGET_TYPE = "targetType";
    private static final String KEY_IMG_URLS = "imgUrls";
    /**
     * The local path keys and the style key are written by toJson and read by deserialize; parseAd
     * never reads them.
     */
    private static final String KEY_IMG_LOCAL_PATH = "imgLocalPath";
    private static final String KEY_LANDINGPAGE = "landingPageUrl";
    private static final String KEY_LOCAL_LANDINGPAGE = "localLandingPagePath";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUMMARY = "summary";
    private static final String KEY_VIEW_MONITOR_URLS = "viewMonitorUrls";
    private static final String KEY_CLICK_MONITOR_URLS = "clickMonitorUrls";
    private static final String KEY_DOWNLOAD_MONITOR_URLS = "downloadMonitorUrls";
    private static final String KEY_VIDEO_URL = "videoUrl";
    private static final String KEY_VIDEO_LOCAL_PATH = "videoLocalPath";
    private static final String KEY_DOWNLOAD_URL = "actionUrl";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_EX = "ex";
    private static final String KEY_PARAMETERS = "parameters";
    private static final String KEY_PASSBACK = "adInfoPassback";
    private static final String KEY_APK_SIZE = "apkSize";
    private static final String KEY_ALL_DOWNLOAD_NUMBER = "allDownloadNum";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_SEQUENCE = "sequence";
    private static final String KEY_DURATION = "duration";
    /**
     * The three deep-link keys are looked up inside the nested parameters object, not at the top
     * level.
     */
    private static final String KEY_DEEPLINK_LANDINGPAGE = "ldl";
    private static final String KEY_DEEPLINK_ACTION_URL = "adl";
    private static final String KEY_DEEPLINK_PACKAGE_NAME = "pn";
    private static final String KEY_TAG_ID = "tagId";
    private static final String KEY_STYLE = "style";
    private static final String KEY_VERSION = "version";
    private static final String KEY_TRIGGER_ID = "triggerId";

    /**
     * The four URL lists are created once and refilled in place by parseAd; their getters return
     * these same list objects, so changes made by a caller show up here.
     */
    private List<String> mImgUrls = new ArrayList<String>();
    private String mLandingPageUrl;
    private String mLocalLandingPageUrl;
    private List<String> mViewMonitorUrls = new ArrayList<String>();
    private List<String> mClickMonitorUrls = new ArrayList<String>();
    private List<String> mDownloadMonitorUrls = new ArrayList<String>();
    private String mTitle;
    private String mSummary;
    private String mPassback;
    private String mDownloadUrl;
    private String mSource;
    private String mEx;

    private String mVideoUrl;
    /**
     * mVideoLocalPath and mImageLocalPath, like mLocalLandingPageUrl, are never set from the
     * server JSON; they come from setters or from deserialize.
     */
    private String mVideoLocalPath;
    private String mImageLocalPath;

    private String mDeeplinkLandpageUrl;
    private String mDeeplinkActionUrl;
    /**
     * These stay null when the JSON has no parameters object, unlike the other strings, which
     * become empty.
     */
    private String mDeeplinkPackageName;

    private String mPackageName;

    private long mApkSize;
    private long mAllDownloadNumber;

    private int mWidth;
    private int mHeight;
    private int mSequence; // 同一个slot上的广告展示顺序
    private int mTargetType;
    private int mDuration;
    private String mTagId;
    /**
     * Set to STYLE_UNKNOWN (-1) by parseAd, so a fresh instance reports no style until setStyle or
     * deserialize gives one.
     */
    private int mStyle;


    public static NativeAdInfo valueOf(JSONObject json) {
        return new NativeAdInfo(json);
    }

    private NativeAdInfo(JSONObject json) {
        // Ad's constructor stores the unmodified JSON string that toJson later writes under value.
        super(json);
        parseAd(json);
    }

    private void parseAd(JSONObject json) {
        // optString, optInt and optLong give an empty string or 0 for missing keys, so absent
        // fields do not throw. An exception still stops the remaining assignments, leaving later
        // fields at their defaults.
        try {
            mTitle = json.optString(KEY_TITLE);
            mVideoUrl = json.optString(KEY_VIDEO_URL);
            mPassback = json.optString(KEY_PASSBACK);
            // The id comes from this inner object; Ad.parseJson never reads the outer id that
            // toJson writes.
            mId = json.optLong(KEY_ID);
            mDownloadUrl = json.optString(KEY_DOWNLOAD_URL);
            mSource = json.optString(KEY_SOURCE);
            mSummary = json.optString(KEY_SUMMARY);
            mLandingPageUrl = json.optString(KEY_LANDINGPAGE);
            mEx = json.optString(KEY_EX);
            mTargetType = json.optInt(KEY_TARGET_TYPE);
            mDuration = json.optInt(KEY_DURATION);

            // Each list is cleared before filling, so parsing into it cannot append to earlier
            // entries.
            mViewMonitorUrls.clear();
            mViewMonitorUrls
                    .addAll(parseMonitors(json.optJSONArray(KEY_VIEW_MONITOR_URLS)));
            mClickMonitorUrls.clear();
            mClickMonitorUrls
                    .addAll(parseMonitors(json.optJSONArray(KEY_CLICK_MONITOR_URLS)));
            mDownloadMonitorUrls.clear();
            mDownloadMonitorUrls.addAll(parseMonitors(json
                    .optJSONArray(KEY_DOWNLOAD_MONITOR_URLS)));
            mImgUrls.clear();
            mImgUrls.addAll(parseMonitors(json.optJSONArray(KEY_IMG_URLS)));

            mPackageName = json.optString(KEY_PACKAGE_NAME);
            mApkSize = json.optLong(KEY_APK_SIZE);
            mAllDownloadNumber = json.optLong(KEY_ALL_DOWNLOAD_NUMBER);
            mWidth = json.optInt(KEY_WIDTH);
            mHeight = json.optInt(KEY_HEIGHT);
            mSequence = json.optInt(KEY_SEQUENCE);
            // Any style in the server object is ignored here; deserialize reads style from the
            // outer object instead.
            mStyle = STYLE_UNKNOWN;
            mTagId = json.optString(KEY_TAG_ID);
            JSONObject parameters = json.optJSONObject(KEY_PARAMETERS);
            if (parameters != null) {
                mDeeplinkLandpageUrl = parameters.optString(KEY_DEEPLINK_LANDINGPAGE);
                mDeeplinkActionUrl = parameters.optString(KEY_DEEPLINK_ACTION_URL);
                mDeeplinkPackageName = parameters.optString(KEY_DEEPLINK_PACKAGE_NAME);
            }
        } catch (Exception e) {
            h.b(TAG, "parseAd", e);
        }

    }

    private List<String> parseMonitors(JSONArray monitorList) {
        List<String> list = new ArrayList<String>();
        if (monitorList != null) {
            int length = monitorList.length();
            for (int i = 0; i < length; i++) {
                String url = monitorList.optString(i);
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    list.add(url);
                }
            }
        }
        return list;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public long getApkSize() {
        return mApkSize;
    }

    public long getAllDownloadNumber() {
        return mAllDownloadNumber;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getSequence() {
        return mSequence;
    }

    public List<String> getImgUrls() {
        return mImgUrls;
    }

    public String getImageLocalPath() {
        return mImageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        mImageLocalPath = imageLocalPath;
    }

    public String getLandingPageUrl() {
        return mLandingPageUrl;
    }

    public List<String> getViewMonitorUrls() {
        return mViewMonitorUrls;
    }

    public String getLocalLandingPageUrl() {
        return mLocalLandingPageUrl;
    }

    public void setLocalLandingPageUrl(String localLandingPageUrl) {
        mLocalLandingPageUrl = localLandingPageUrl;
    }

    public List<String> getClickMonitorUrls() {
        return mClickMonitorUrls;
    }

    public List<String> getDownloadMonitorUrls() {
        return mDownloadMonitorUrls;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSummary() {
        return mSummary;
    }

    public int getTargetType() {
        return mTargetType;
    }

    public String getEx() {
        return mEx;
    }

    public String getPassback() {
        return mPassback;
    }

    public String getDeeplinkLandpageUrl() {
        return mDeeplinkLandpageUrl;
    }

    public String getDeeplinkActionUrl() {
        return mDeeplinkActionUrl;
    }

    public String getDeeplinkPackageName() {
        return mDeeplinkPackageName;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getSource() {
        return mSource;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoLocalPath() {
        return mVideoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        mVideoLocalPath = videoLocalPath;
    }

    public int getStyle() {
        return mStyle;
    }

    public String getTagId() {
        return mTagId;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public int getDuration() {
        return mDuration;
    }

    @Override
    public JSONObject toJson() {
        // Starts from the base id, raw value string and adType, then adds the fields that the raw
        // string lacks.
        JSONObject json = super.toJson();
        try {
            // native本地化
            if (!TextUtils.isEmpty(mVideoLocalPath) && new File(mVideoLocalPath).exists()) {
                json.put(KEY_VIDEO_LOCAL_PATH, mVideoLocalPath);
            }
            if (!TextUtils.isEmpty(mImageLocalPath) && new File(mImageLocalPath).exists()) {
                json.put(KEY_IMG_LOCAL_PATH, mImageLocalPath);
            }

            // The landing page path gets only an emptiness check, not a file check.
            if (!TextUtils.isEmpty(mLocalLandingPageUrl)) {
                json.put(KEY_LOCAL_LANDINGPAGE, mLocalLandingPageUrl);
            }

            // Style is always written, as -1 when unknown, so deserialize finds it after any
            // toJson round trip.
            json.put(KEY_STYLE, mStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public NativeAdInfo deserialize(JSONObject json) {
        try {
            // Missing path keys become empty strings, not null.
            mVideoLocalPath = json.optString(KEY_VIDEO_LOCAL_PATH);
            mImageLocalPath = json.optString(KEY_IMG_LOCAL_PATH);
            mLocalLandingPageUrl = json.optString(KEY_LOCAL_LANDINGPAGE);
            // getInt throws when style is missing; the paths above are already set by then, and
            // mStyle keeps its prior value, which is STYLE_UNKNOWN after valueOf.
            mStyle = json.getInt(KEY_STYLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    @Override
    public String serialize() {
        return toJson().toString();
    }

    public boolean isVideoType() {
        // Depends only on the server videoUrl; parseAd stores an empty string when it is missing,
        // so that case gives false.
        return !TextUtils.isEmpty(mVideoUrl);
    }

    /**
     * Both style checks rely on mStyle, so they return false until a style is set.
     */
    public boolean isGameVideoType() {
        return mStyle == STYLE_GAME_VIDEO;
    }


    public boolean isInterstitialType() {
        return mStyle == STYLE_GAME_POPUP;
    }
    /**
     * Returns false for every instance, whatever the style.
     */
    public boolean isSplashType() {
        return false;
    }
}
