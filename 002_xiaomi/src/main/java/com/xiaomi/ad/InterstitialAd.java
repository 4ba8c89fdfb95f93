/*
 * Only fixes the ad type to AD_INTERSTITIAL; AdViewCreator gives this type a skip button, as it
 * does for a splash.
 */
package com.xiaomi.ad;

import android.app.Activity;

import com.xiaomi.ad.common.pojo.AdType;

/**
 * A full-screen interstitial ad. It loads and shows like a splash ad.
 */
public class InterstitialAd extends SplashAd {

    public InterstitialAd(Activity activity) {
        super(activity, AdType.AD_INTERSTITIAL);
    }
}
