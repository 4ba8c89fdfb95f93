/*
 * Loads one video ad and shows it on demand, in the same two steps as SplashAd with the type fixed
 * to AD_VIDEO. requestAd stores the first NativeAdInfo without rendering and reports onAdLoaded;
 * show adds the NativeAdView to a parent once and renders it. No AdListener is set on the view, so
 * its render errors and events do not reach the app listener.
 */
package com.xiaomi.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.b.a;
import com.xiaomi.ad.internal.common.b.h;

import java.util.List;

public class VideoAd {

    public static final String TAG = "VideoAd";

    private Context mContext;
    private NativeAdInfo mAdInfo = null;
    private NativeAdView mAdView;
    private AdListener mAdListener;
    NativeAd mNativeAd;

    public VideoAd(Context context) {
        mContext = context;
        mNativeAd = new NativeAd(mContext, AdType.AD_VIDEO);
        mAdView = new NativeAdView(mContext, AdType.AD_VIDEO);
    }

    public void requestAd(String slotId) {
        mNativeAd.setNativeAdListener(mNativeAdListener);
        mNativeAd.requestAd(slotId, 1, true);
    }

    /**
     * Returns this so requestAd can be chained after setting the listener.
     */
    public VideoAd setAdListener(AdListener listener) {
        mAdListener = listener;
        return this;
    }

    private NativeAd.NativeAdListener mNativeAdListener = new NativeAd.NativeAdListener() {
        // Index 0 is always present because NativeAd posts onNativeAd only with a non-empty list.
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

    public void show(ViewGroup parent) {
        // prepare view
        if (mAdInfo == null) {
            h.f(TAG, "video ad is not ready");
        }

        if (mAdInfo != null) {
            // Adding only when the view has no parent keeps it from being added twice across
            // repeated show calls.
            if (mAdView.getParent() == null && parent != null) {
                parent.addView(mAdView);
            }
            mAdView.render(mAdInfo);
        }
    }

    private void showAsPopup(View parent) {
        try {
            if (mAdInfo != null) {
                mAdView.render(mAdInfo);

                new a(mContext)
                        .a(mAdView)
                        .showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public static void preload(Context context, String slotId) {
        // The instance is not returned and has no AdListener, so the result of this request
        // reaches no caller; the request is sent with prepareAssets set to true.
        VideoAd videoAd = new VideoAd(context);
        videoAd.requestAd(slotId);
    }
}
