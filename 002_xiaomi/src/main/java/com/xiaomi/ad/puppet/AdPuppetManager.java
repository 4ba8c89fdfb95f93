/*
 * Keeps a static registry of pending splash, interstitial and game video ads keyed by position ID,
 * and shows each one inside a separate puppet activity started from the requesting activity. Each
 * request method creates the ad, wraps it with the requesting activity, wraps the caller's
 * listener, starts loading and registers the entry. Loaded flags set by those listeners gate the
 * interstitial and game video show methods, while a splash is shown as soon as it loads.
 * showFullScreenAd records the activity hosting the ad view, and finishPuppet later removes the
 * entry and finishes that activity.
 */
package com.xiaomi.ad.puppet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.GameAd;
import com.xiaomi.ad.IAd;
import com.xiaomi.ad.InterstitialAd;
import com.xiaomi.ad.SplashAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.internal.common.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class AdPuppetManager {
    private static final String TAG = "AdPuppetManager";

    /**
     * Intent extra keys that showAdView puts on the AdPuppetActivity intent: the position ID to
     * look up in sAdMap, and the value() of the entry's ad type.
     */
    static final String KEY_INTENT_POSITION_ID = "position_id";
    static final String KEY_AD_TYPE = "ad_type";

    /**
     * Bound to the main looper, so the splash timeout runs on the UI thread, where it can start
     * and finish activities; the splash listener cancels the timeout through this same handler.
     */
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    private AdPuppetManager() {
    }

    /**
     * Holds one entry per position ID. A new request for the same ID replaces the earlier entry,
     * and finishPuppet or the splash timeout removes it.
     */
    private static final ConcurrentHashMap<String, TrusteeshipAd> sAdMap =
            new ConcurrentHashMap<>();

    /**
     * Pairs an ad with two activities: the one that requested it, which starts the puppet
     * activity, and the one that later hosts the ad view. The host starts as null and is the one
     * finishPuppet finishes. The loaded flag is set from the ad listener and read by the ready
     * checks.
     */
    private static abstract class TrusteeshipAd {
        private Activity mAdContainerActivity = null;
        private Activity mGameActivity = null;
        private String mPositionID = null;
        private boolean mAdDataLoaded = false;

        public TrusteeshipAd(String positionID, Activity gameActivity, Activity adContainerActivity) {
            mPositionID = positionID;
            mAdContainerActivity = adContainerActivity;
            mGameActivity = gameActivity;
        }

        /**
         * Subclasses narrow the return type so each entry hands back the concrete ad it was built
         * with, while showFullScreenAd only needs the shared show(container) call.
         */
        public abstract IAd getAd();

        /**
         * Its value() is sent as the KEY_AD_TYPE extra by showAdView.
         */
        public abstract AdType getAdType();

        public Activity getAdContainerActivity() {
            return mAdContainerActivity;
        }

        public void setAdContainerActivity(Activity adContainerActivity) {
            mAdContainerActivity = adContainerActivity;
        }

        public Activity getGameActivity() {
            return mGameActivity;
        }

        public String getPositionID() {
            return mPositionID;
        }

        public boolean isAdDataLoaded() {
            return mAdDataLoaded;
        }

        public void setAdDataLoaded(boolean dataLoaded) {
            mAdDataLoaded = dataLoaded;
        }
    }

    private static class TrusteeshipSplashAd extends TrusteeshipAd {
        private SplashAd mAd = null;

        public TrusteeshipSplashAd(String positionID, SplashAd ad,
                                   Activity gameActivity, Activity adContainerActivity) {
            super(positionID, gameActivity, adContainerActivity);
            mAd = ad;
        }

        @Override
        public SplashAd getAd() {
            return mAd;
        }

        @Override
        public AdType getAdType() {
            return AdType.AD_SPLASH;
        }
    }

    private static class TrusteeshipInterstitialAd extends TrusteeshipAd {
        private InterstitialAd mAd = null;

        public TrusteeshipInterstitialAd(String positionID, InterstitialAd ad,
                                         Activity gameActivity, Activity adContainerActivity) {
            super(positionID, gameActivity, adContainerActivity);
            mAd = ad;
        }

        @Override
        public InterstitialAd getAd() {
            return mAd;
        }
        @Override
        public AdType getAdType() {
            return AdType.AD_INTERSTITIAL;
        }
    }

    private static class TrusteeshipGameVideoAd extends TrusteeshipAd {
        private GameAd mGameVideoAd = null;

        public TrusteeshipGameVideoAd(String positionID, GameAd gameVideo,
                                      Activity gameActivity, Activity adContainerActivity) {
            super(positionID, gameActivity, adContainerActivity);
            mGameVideoAd = gameVideo;
        }

        @Override
        public GameAd getAd() {
            return mGameVideoAd;
        }
        @Override
        public AdType getAdType() {
            return AdType.AD_GAME_VIDEO;
        }
    }

    /**
     * Attaches the registered ad for positionID to container and returns true. It returns false
     * and shows nothing for a null container, an empty ID, an ID with no entry, or a container
     * whose context is not an Activity. The context's activity is stored before showing so that a
     * later finishPuppet can close it.
     */
    static boolean showFullScreenAd(String positionID, ViewGroup container) {
        if (null == container || TextUtils.isEmpty(positionID)) {
            return false;
        }

        TrusteeshipAd trusteeshipAd = sAdMap.get(positionID);
        if (null == trusteeshipAd) {
            return false;
        }

        Context ctx = container.getContext();
        if (null == ctx) {
            return false;
        }

        if (!(ctx instanceof Activity)) {
            return false;
        }

        trusteeshipAd.setAdContainerActivity((Activity)ctx);

        IAd ad = trusteeshipAd.getAd();
        ad.show(container);
        return true;
    }

    /**
     * Starts AdPuppetActivity from the requesting activity with the position ID and ad type as
     * extras, and does nothing for an empty ID or an ID with no entry. It does not check the
     * loaded flag, so callers decide when the ad is ready.
     */
    private static void showAdView(String positionID) {
        if (TextUtils.isEmpty(positionID)) {
            return;
        }

        TrusteeshipAd trusteeshipAd = sAdMap.get(positionID);
        if (null == trusteeshipAd) {
            return;
        }

        final Activity activity = trusteeshipAd.getGameActivity();
        Intent intent = new Intent(activity, AdPuppetActivity.class);
        intent.putExtra(KEY_INTENT_POSITION_ID, positionID);
        intent.putExtra(KEY_AD_TYPE, trusteeshipAd.getAdType().value());

        activity.startActivity(intent);
    }

    /**
     * Creates an interstitial, starts loading it and registers it under adPositionID, replacing
     * any earlier entry for that ID. Nothing is shown here: once onAdLoaded has run,
     * isInterstitialAdReady turns true and showInterstitialAd opens the puppet activity. A null
     * adListener is allowed, and events are then only handled internally.
     */
    public static void requestInterstitialAd(
            final Activity activity, final String adPositionID, final AdListener adListener)
                throws Exception {
        // Throws a plain checked Exception rather than returning, so every caller must catch or
        // declare it.
        if (null == activity || TextUtils.isEmpty(adPositionID)) {
            throw new Exception("activity cannot be null or adPositionID cannot by empty.");
        }

        final InterstitialAd ad = new InterstitialAd(activity);
        final TrusteeshipInterstitialAd trusteeshipAd = new TrusteeshipInterstitialAd(
                adPositionID, ad, activity, null);

        AdListener listener = new AdListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                if (null != adListener) {
                    adListener.onAdEvent(adEvent);
                }

                Logger.e(TAG, "puppet onAdEvent:" + adEvent.name());

                // Click, skip and finish events close the puppet activity and drop the registry
                // entry, after the caller's listener has already seen the event.
                if (AdEvent.TYPE_SKIP == adEvent.mType
                        || AdEvent.TYPE_FINISH == adEvent.mType
                        || AdEvent.TYPE_CLICK == adEvent.mType) {
                    finishPuppet(adPositionID);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                Logger.e(TAG, "puppet onAdError:" + adError);
                if (null != adListener) {
                    adListener.onAdError(adError);
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.e(TAG, "puppet onAdLoaded");
                // isInterstitialAdReady reads this flag; until it is set, showInterstitialAd keeps
                // returning false.
                trusteeshipAd.setAdDataLoaded(true);
                if (null != adListener) {
                    adListener.onAdLoaded();
                }
            }
        };

        ad.setAdListener(listener);
        // The listener reaches its entry through the captured trusteeshipAd reference, not through
        // the map, when it sets the loaded flag.
        ad.requestAd(adPositionID);

        // save context
        sAdMap.put(adPositionID, trusteeshipAd);
    }

    /**
     * Loads a splash ad and starts the puppet activity as soon as it loads. Whichever of load,
     * error or timeout comes first decides the path: error and timeout both go straight to
     * mainActivityClass, and a skip, finish or click event also ends there. Each of these paths
     * finishes startActivity unless it is already finishing.
     */
    public static void requestSplashAd(
            final Activity startActivity, final String adPositionID, final AdListener adListener, final Class<? extends Activity> mainActivityClass)
                throws Exception {

        if (null == startActivity || TextUtils.isEmpty(adPositionID)) {
            throw new Exception("activity cannot be null or adPositionID cannot by empty.");
        }

        final SplashAd ad = new SplashAd(startActivity);
        final TrusteeshipSplashAd trusteeshipAd = new TrusteeshipSplashAd(
                adPositionID, ad, startActivity, null);

        // timeout 3 seconds.
        final BooleanHolder isTimeout = new BooleanHolder();
        // On timeout it sets the flag so later load or error callbacks are ignored, then leaves
        // for the main activity and reports ERROR_TIMEOUT. It drops the map entry only if that
        // entry still belongs to this request, so a newer request under the same ID stays
        // registered.
        final Runnable safetyGuard = new Runnable() {
            @Override
            public void run() {
                isTimeout.value = true;
                sAdMap.remove(adPositionID, trusteeshipAd);
                gotoMainActivity();
                if (null != adListener) {
                    Logger.e(TAG, "puppet AdTimeout");
                    adListener.onAdError(AdError.ERROR_TIMEOUT);
                }
            }

            // Same steps as the listener's helper of the same name; each anonymous class carries
            // its own copy.
            void gotoMainActivity() {
                startActivity.startActivity(new Intent(startActivity, mainActivityClass));
                finishStartActivity();
            }

            void finishStartActivity() {
                if (!startActivity.isFinishing()) {
                    Logger.e(TAG, "finish splash start activity");
                    startActivity.finish();
                }
            }
        };
        sUIHandler.postDelayed(safetyGuard, 3000);

        AdListener listener = new AdListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                Logger.e(TAG, "puppet onAdEvent:" + adEvent.name());

                // Unlike the interstitial path, here the main activity is started and the puppet
                // closed before the caller's listener sees the event.
                if (AdEvent.TYPE_SKIP == adEvent.mType
                        || AdEvent.TYPE_FINISH == adEvent.mType
                        || AdEvent.TYPE_CLICK == adEvent.mType) {
                    gotoMainActivity();
                    finishPuppet(adPositionID);
                }

                if (null != adListener) {
                    adListener.onAdEvent(adEvent);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // Ignored once the timeout has fired, because the app has already moved to the
                // main activity and reported ERROR_TIMEOUT.
                if (!isTimeout.value) {
                    sUIHandler.removeCallbacks(safetyGuard);
                    Logger.e(TAG, "puppet onAdError:" + adError);
                    gotoMainActivity();
                    finishPuppet(adPositionID);
                    if (null != adListener) {
                        adListener.onAdError(adError);
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                // Example: if the ad loads after the 3000 ms guard ran, isTimeout is true and
                // nothing is shown or forwarded; if it loads at 1200 ms, the guard is cancelled
                // and the puppet activity starts.
                if (!isTimeout.value) {
                    sUIHandler.removeCallbacks(safetyGuard);
                    Logger.e(TAG, "puppet onAdLoaded");
                    trusteeshipAd.setAdDataLoaded(true);
                    // Splash ads have no separate show call; finishing the load is what launches
                    // the puppet activity.
                    showAdView(adPositionID);
                    if (null != adListener) {
                        adListener.onAdLoaded();
                    }
                }
            }

            void gotoMainActivity() {
                startActivity.startActivity(new Intent(startActivity, mainActivityClass));
                finishStartActivity();
            }

            void finishStartActivity() {
                if (!startActivity.isFinishing()) {
                    Logger.e(TAG, "finish splash start activity");
                    startActivity.finish();
                }
            }
        };

        ad.setAdListener(listener);
        ad.requestAd(adPositionID);

        // save context
        sAdMap.put(adPositionID, trusteeshipAd);
    }

    /**
     * True only for an entry that is an interstitial and has finished loading. A game video loaded
     * under the same ID still gives false, and so does an unknown ID.
     */
    public static boolean isInterstitialAdReady(String positionID) {
        TrusteeshipAd trusteeshipAd = sAdMap.get(positionID);
        if (null != trusteeshipAd && trusteeshipAd instanceof TrusteeshipInterstitialAd
                && trusteeshipAd.isAdDataLoaded()) {
            return true;
        } else {
            Logger.e(TAG, "cannot show interstitial ad view.");
            return false;
        }
    }

    /**
     * Launches the puppet activity only after the readiness check passes. The entry stays
     * registered until a skip, finish or click event triggers finishPuppet.
     */
    public static boolean showInterstitialAd(String positionID) {
        if (isInterstitialAdReady(positionID)) {
            showAdView(positionID);
            return true;
        } else {
            Logger.e(TAG, "cannot show interstitial ad view.");
            return false;
        }
    }

    /**
     * Same flow as requestInterstitialAd, for a game video: it loads, marks the entry loaded, and
     * the caller then shows it through showGameVideoAd. Skip, finish and click events close the
     * puppet after they are forwarded.
     */
    public static void requestGameVideoAd(final Activity activity, final String adPositionID, final AdListener adListener)
            throws Exception {

        if (null == activity || TextUtils.isEmpty(adPositionID)) {
            throw new Exception("activity cannot be null or adPositionID cannot by empty.");
        }

        final GameAd gameAd = new GameAd(activity);
        final TrusteeshipGameVideoAd trusteeshipAd = new TrusteeshipGameVideoAd(
                adPositionID, gameAd, activity, null);

        AdListener listener = new AdListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                if (null != adListener) {
                    adListener.onAdEvent(adEvent);
                }

                if (AdEvent.TYPE_SKIP == adEvent.mType
                        || AdEvent.TYPE_FINISH == adEvent.mType
                        || AdEvent.TYPE_CLICK == adEvent.mType) {
                    finishPuppet(adPositionID);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                if (null != adListener) {
                    adListener.onAdError(adError);
                }
            }

            @Override
            public void onAdLoaded() {
                trusteeshipAd.setAdDataLoaded(true);
                if (null != adListener) {
                    adListener.onAdLoaded();
                }
            }
        };

        gameAd.setAdListener(listener);
        gameAd.requestAd(adPositionID);

        // save context
        sAdMap.put(adPositionID, trusteeshipAd);
    }

    /**
     * Mirrors isInterstitialAdReady, but requires a game video entry.
     */
    public static boolean isGameVideoReady(String positionID) {
        TrusteeshipAd trusteeshipAd = sAdMap.get(positionID);
        if (null != trusteeshipAd && trusteeshipAd instanceof TrusteeshipGameVideoAd
                && trusteeshipAd.isAdDataLoaded()) {
            return true;
        } else {
            Logger.e(TAG, "cannot show game video view.");
            return false;
        }
    }

    public static boolean showGameVideoAd(String positionID) {
        if (isGameVideoReady(positionID)) {
            showAdView(positionID);
            return true;
        } else {
            Logger.e(TAG, "cannot show game video view.");
            return false;
        }
    }

    /**
     * Mutable flag shared by the timeout runnable and the splash listener; both capture it as a
     * final local, which a plain boolean local could not be changed through.
     */
    private static class BooleanHolder {
        boolean value;
    }

    /**
     * Removes the entry for positionID whatever its state, then finishes the hosting activity if
     * showFullScreenAd recorded one and it is not already finishing. An unknown ID does nothing,
     * and an entry that was never shown is only removed.
     */
    private static void finishPuppet(String positionID) {
        TrusteeshipAd trusteeshipAd = sAdMap.get(positionID);

        if (null == trusteeshipAd) {
            return;
        }

        sAdMap.remove(positionID);
        Activity adContainerActivity = trusteeshipAd.getAdContainerActivity();

        if (null == adContainerActivity) {
            return;
        }

        if (adContainerActivity.isFinishing()) {
            return;
        }

        adContainerActivity.finish();
        Logger.e(TAG, "finishPuppet Activity...");
    }
}
