/*
 * Loads one full-screen ad ahead of time and shows it on demand. requestAd asks the NativeAd for a
 * single ad with assets prepared; the first result is stored without rendering and the app gets
 * onAdLoaded. show later adds the NativeAdView to a parent and renders the stored info, while the
 * view's errors and events are forwarded to the app listener.
 */
package com.xiaomi.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.common.b.h;

import java.util.List;

public class SplashAd implements IAd {

    public static final String TAG = "SplashAd";

    private Context mContext;
    private NativeAdInfo mAdInfo;
    private NativeAdView mAdView;
    private AdListener mAdListener;
    NativeAd mNativeAd;

    public SplashAd(Context context) {
        // The public constructor fixes the type to AD_SPLASH; the package-private one lets other
        // full-screen types share this flow.
        this(context, AdType.AD_SPLASH);
    }

    /**
     * Creates a full-screen ad of the given type, e.g. interstitial or game video.
     */
    SplashAd(Context context, AdType adType) {
        mContext = context;
        mNativeAd = new NativeAd(mContext, adType);
        mAdView = new NativeAdView(mContext, adType);

        // receive the event from ad view and convey to app view
        mAdView.setAdListener(mAdViewListener);
    }

    @Override
    public void requestAd(String slotId) {
        mNativeAd.setNativeAdListener(mNativeAdListener);
        mNativeAd.requestAd(slotId, 1, true);
    }

    @Override
    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    private NativeAd.NativeAdListener mNativeAdListener = new NativeAd.NativeAdListener() {
        // NativeAd only calls onNativeAd with a non-empty list, so index 0 exists; each successful
        // request replaces the stored ad.
        @Override
        public void onNativeAd(List<NativeAdInfo> adInfoList) {
            // do not render the view

            mAdInfo = adInfoList.get(0);

            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdError(AdError adError) {
            if (mAdListener != null) {
                mAdListener.onAdError(adError);
            }
        }
    };

    private AdListener mAdViewListener = new AdListener() {

        // Render success is not passed on, so the app sees onAdLoaded once per request, from the
        // load step only.
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdError(AdError adError) {
            if (mAdListener != null) {
                mAdListener.onAdError(adError);
            }
        }

        @Override
        public void onAdEvent(AdEvent adEvent) {
            if (mAdListener != null) {
                mAdListener.onAdEvent(adEvent);
            }
        }
    };

    @Override
    public void show(ViewGroup parent) {

        // prepare view
        if (mAdInfo == null) {
            h.f(TAG, "interstitial ad is not ready");
        }

        if (mAdInfo != null) {
            // The view is added only when it has no parent, so repeated show calls don't add it
            // twice; if it already sits in another parent it stays there and is just re-rendered.
            if (mAdView.getParent() == null && parent != null) {
                parent.addView(mAdView);
            }
            mAdView.render(mAdInfo);
        }
    }
}
