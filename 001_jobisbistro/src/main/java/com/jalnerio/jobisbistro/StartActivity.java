/*
 * Starts the app with a splash ad: onCreate asks AdPuppetManager for the ad at one position and
 * names MainActivity as the screen that follows it.
 */
package com.jalnerio.jobisbistro;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.ad.puppet.AdPuppetManager;

/**
 * The launcher: it asks for the splash ad, which opens MainActivity when it ends.
 */
public class StartActivity extends Activity {
    static final String SPLASH_POSITION_ID = "jobisbistro_splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AdPuppetManager.requestSplashAd(this, SPLASH_POSITION_ID, null, MainActivity.class);
        } catch (Exception e) {
            // A request that throws ends onCreate with an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
