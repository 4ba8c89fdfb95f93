/*
 * Only fixes the ad type to AD_GAME_VIDEO; all loading and showing comes from SplashAd.
 */
package com.xiaomi.ad;

import android.app.Activity;

import com.xiaomi.ad.common.pojo.AdType;

/**
 * A full-screen game video ad. It loads and shows like a splash ad.
 */
public class GameAd extends SplashAd {

    public GameAd(Activity activity) {
        super(activity, AdType.AD_GAME_VIDEO);
    }
}
