/*
 * Requests native ads for a slot and delivers the parsed results to one app listener on the main
 * thread. requestAd builds an AdRequest from the stored ad type, count and asset flag, then passes
 * it with the internal listener to a new b and calls connect. The internal listener turns the
 * serialized reply into NativeAdInfo items and posts either the list or an error through
 * mUIHandler. The app listener is read only when the posted task runs, so it must be set before
 * results arrive.
 */
package com.xiaomi.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.Ad;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdIntent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.a.a;
import com.xiaomi.ad.internal.a.b;
import com.xiaomi.ad.internal.common.b.h;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeAd {
    private static final String TAG = NativeAd.class.getSimpleName();

    private Context mContext;
    private AdType mAdType = AdType.AD_NATIVE;

    private AdRequest mAdRequest;
    private NativeAdListener mNativeAdListener;

    /**
     * Every result goes through post, so the app listener runs on the main thread and never inline
     * inside the b callback.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()); //  always post async

    public interface NativeAdListener {
        void onNativeAd(List<NativeAdInfo> adInfoList);

        void onAdError(AdError error);
    }

    public NativeAd(Context context) {
        mContext = context;
    }

    /**
     * Creates an ad of the given type, e.g. splash or video.
     */
    NativeAd(Context context, AdType adType) {
        this(context);
        mAdType = adType;
    }

    public void requestAd(String slotId, int adCount, boolean prepareAssets) {
        requestAd(new AdRequest(mAdType, slotId)
                .setAdCount(adCount)
                .setPrepareAssets(prepareAssets));
    }

    private void requestAd(AdRequest request) {
        // Each call replaces the stored request and builds a fresh b; nothing here touches an
        // earlier client.
        mAdRequest = request;

        b client = new b(mContext, mAdRequest, mAdListener);
        client.connect();
    }

    public void setNativeAdListener(NativeAdListener listener) {
        mNativeAdListener = listener;
    }

    private a mAdListener = new a() {
        @Override
        public void onAdInfo(String serializedInfo) {
            // assemble AdIntent, parse each ad json, and call back
            h.e(TAG, "onAdInfo " + serializedInfo);

            List<NativeAdInfo> resultList = new ArrayList<>();
            // A parse failure stops the loop but keeps what was already added: with three items
            // where the second throws, the first is delivered and the third is never parsed.
            try {
                AdIntent intent = AdIntent.deserialize(new JSONObject(serializedInfo));

                if (intent.mAdList != null && intent.mAdList.size() > 0) {
                    for (String item : intent.mAdList) {
                        JSONObject jsonObject = new JSONObject(item);
                        Ad ad = Ad.parseJson(jsonObject);
                        // Ads that parse to another Ad subclass are dropped without any error.
                        if (ad instanceof NativeAdInfo) {
                            h.e(TAG, "add native ad.");
                            resultList.add((NativeAdInfo) ad);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Empty covers a null or empty ad list, only non-native items, or a failure before the
            // first add; each of these reports ERROR_NO_AD.
            if (resultList.isEmpty()) {
                h.e(TAG, "no native ad.");
                onAdErrorOnUI(AdError.ERROR_NO_AD);
            } else {
                onAdListLoaded(resultList);
            }
        }

        @Override
        public void onAdError(AdError error) {
            onAdErrorOnUI(error);
        }
    };

    private void onAdErrorOnUI(final AdError error) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null error is dropped, so the app gets no callback for it.
                if (mNativeAdListener != null && error != null) {
                    mNativeAdListener.onAdError(error);
                }
            }
        });
    }

    private void onAdListLoaded(final List<NativeAdInfo> adInfoList) {
        h.e(TAG, "onAdListLoaded");

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                h.e(TAG, "onNativeAd " + mNativeAdListener);

                if (mNativeAdListener != null) {
                    mNativeAdListener.onNativeAd(adInfoList);
                }
            }
        });
    }
}
