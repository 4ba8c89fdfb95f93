/*
 * Hosts one rendered ad as a full-size child and reports its load, error and event callbacks to an
 * AdListener on the main thread. render serializes the NativeAdInfo for AdViewCreator; when the
 * view arrives, the frame passes itself to d.D(...).a with AdEvent.class, adds the view and posts
 * onAdLoaded. Incoming JSON events go through onEvent and are posted as AdEvent objects. The
 * mIsAttached flag, checked when each posted task runs, stops callbacks once the frame leaves the
 * window, and destroy and onDetachedFromWindow both make the matching a(this) call.
 */
package com.xiaomi.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.common.EventCallback;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.a.d;
import com.xiaomi.ad.internal.common.b.h;

import org.json.JSONObject;

public class NativeAdView extends FrameLayout implements EventCallback {

    private static final String TAG = NativeAdView.class.getSimpleName();

    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private AdListener mAdListener;
    /**
     * Starts true, so callbacks are delivered even before the frame is first attached.
     */
    private boolean mIsAttached = true;

    private AdType mAdType = AdType.AD_NATIVE;

    public NativeAdView(Context context, AdType adType) {
        super(context);
        mAdType = adType;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdType(AdType adType) {
        mAdType = adType;
    }

    public void render(NativeAdInfo adInfo) {
        // Clears the previous child so the frame holds only the newest ad view.
        removeAllViews();

        String layout = adInfo.serialize();

        new AdViewCreator(getContext(), mAdType, layout).setListener(new AdViewCreator.Listener() {
            @Override
            public void onViewCreated(View view) {
                //  register event
                //  add to parent
                view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // This call is made before the view is added. onDetachedFromWindow and destroy
                // make the matching call with this view.
                d.D(getContext()).a(NativeAdView.this, AdEvent.class);
                NativeAdView.this.addView(view);
                postAdLoaded();
            }

            @Override
            public void onError(AdError error) {
                postAdError(error);
            }
        }).load();
    }

    public void destroy() {
        removeAllViews();
        d.D(getContext()).a(this);
    }

    private void postAdError(final AdError error) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // mIsAttached is read when the task runs, not when it is posted, so a result
                // posted just before detach is still dropped.
                if (mAdListener != null && mIsAttached) {
                    if (error != null) {
                        mAdListener.onAdError(error);
                    }
                }
            }
        });
    }

    private void postAdEvent(final AdEvent event) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null && mIsAttached) {
                    if (event != null) {
                        mAdListener.onAdEvent(event);
                    }
                }
            }
        });
    }

    private void postAdLoaded() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null && mIsAttached) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    //  receive event
    @Override
    public void onEvent(String json) {
        // Events arriving after detach are ignored before any parsing.
        if (!mIsAttached) {
            return;
        }

        try {
            h.e(TAG, "onEvent " + json);
            JSONObject jsonObject = new JSONObject(json);
            // If the string is not valid JSON or AdEvent.valueOf throws, control lands in the
            // catch and no event is posted.
            postAdEvent(AdEvent.valueOf(jsonObject));
        } catch (Exception e) {
            h.b(TAG, "onEvent", e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching turns callback delivery back on.
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
        d.D(getContext()).a(this);
    }

}
