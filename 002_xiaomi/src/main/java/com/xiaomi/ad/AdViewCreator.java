/*
 * Turns an ad's serialized text into a view and reports the outcome through its Listener. load
 * parses the text with Ad.parseJson, rejects anything that is not a NativeAdInfo, and otherwise
 * builds an AdView. The AdView picks video, image or text content from the ad's fields and adds a
 * skip button for full-screen types. It routes its events to the hub d and also passes views and
 * clicks to Tracker. setListener must be called before load, which calls the listener
 * synchronously.
 */
package com.xiaomi.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.xiaomi.ad.common.pojo.Ad;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.a.d;
import com.xiaomi.ad.internal.common.b.h;

import org.json.JSONObject;

/**
 * Creates the view of one ad from the text that NativeAdInfo.serialize wrote. The view sends its
 * events through the event hub d.
 */
public class AdViewCreator {
    private static final String TAG = "AdViewCreator";

    private Context mContext;
    private AdType mAdType;
    private String mLayout;
    private Listener mListener;

    public interface Listener {
        void onViewCreated(View view);

        void onError(AdError error);
    }

    public AdViewCreator(Context context, AdType adType, String layout) {
        mContext = context;
        mAdType = adType;
        mLayout = layout;
    }

    public AdViewCreator setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    /**
     * A parse failure is logged and leaves ad null, and the instanceof check below turns that into
     * ERROR_CREATE_VIEW, so bad JSON and a non-native Ad end the same way. Example: AdViewsTest
     * passes "{}" and gets exactly one ERROR_CREATE_VIEW.
     */
    public void load() {
        Ad ad = null;
        try {
            ad = Ad.parseJson(new JSONObject(mLayout));
        } catch (Exception e) {
            h.b(TAG, "load", e);
        }

        if (!(ad instanceof NativeAdInfo)) {
            mListener.onError(AdError.ERROR_CREATE_VIEW);
            return;
        }
        mListener.onViewCreated(new AdView(mContext, mAdType, (NativeAdInfo) ad));
    }

    /**
     * A plain view of the ad. It sends VIEW once it is attached to a window, CLICK when tapped,
     * SKIP from its button and, for a splash, FINISH when the ad's duration has run out.
     */
    private static class AdView extends FrameLayout {
        private NativeAdInfo mAdInfo;
        private boolean mIsSplash;
        /**
         * Makes only the first attach post VIEW and start the splash timer, even if the view is
         * detached and attached again.
         */
        private boolean mViewSent;

        /**
         * Kept as fields so the same Runnable can be posted and, for mSendFinish, later removed by
         * removeCallbacks.
         */
        private Runnable mSendView = new Runnable() {
            @Override
            public void run() {
                send(AdEvent.TYPE_VIEW);
            }
        };

        private Runnable mSendFinish = new Runnable() {
            @Override
            public void run() {
                send(AdEvent.TYPE_FINISH);
            }
        };

        AdView(Context context, AdType adType, NativeAdInfo adInfo) {
            super(context);
            mAdInfo = adInfo;
            mIsSplash = adType == AdType.AD_SPLASH;
            addView(createContent(context, adType, adInfo));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    send(AdEvent.TYPE_CLICK);
                }
            });

            // Only the full-screen kinds get a skip button, pinned to the top end corner over the
            // content; native and plain video ads have none.
            if (mIsSplash || adType == AdType.AD_INTERSTITIAL || adType == AdType.AD_GAME_VIDEO) {
                Button skip = new Button(context);
                skip.setText("Skip");
                skip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        send(AdEvent.TYPE_SKIP);
                    }
                });
                addView(skip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
        }

        // The local paths are set only where their files were there: NativeAdInfo.toJson, which
        // wrote the layout, drops the others.
        private static View createContent(Context context, AdType adType, NativeAdInfo adInfo) {
            // Video content needs both a video ad type and a video ad. It plays the local file
            // when one is set, otherwise the URL, and starts at once. Example: AdViewsTest's ad
            // has no local file, so the path is its http URL.
            if ((adType == AdType.AD_VIDEO || adType == AdType.AD_GAME_VIDEO) && adInfo.isVideoType()) {
                VideoView video = new VideoView(context);
                video.setVideoPath(!TextUtils.isEmpty(adInfo.getVideoLocalPath())
                        ? adInfo.getVideoLocalPath() : adInfo.getVideoUrl());
                video.start();
                return video;
            }
            // Without video, an image is used only when a local file path is set; nothing here
            // fetches a remote image, so the fallback is text.
            if (!TextUtils.isEmpty(adInfo.getImageLocalPath())) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(BitmapFactory.decodeFile(adInfo.getImageLocalPath()));
                return image;
            }
            TextView text = new TextView(context);
            // Example: title "T" and summary "S" show as "T\nS"; a null part appears as the text
            // "null".
            text.setText(adInfo.getTitle() + "\n" + adInfo.getSummary());
            return text;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!mViewSent) {
                mViewSent = true;
                // Posted, so the ad is reported as shown once this attach has run.
                post(mSendView);
                // Only a splash ends on its own. FINISH is posted getDuration seconds later, so a
                // duration of 3 gives 3000 ms; the 1000L keeps the product in long arithmetic.
                if (mIsSplash) {
                    postDelayed(mSendFinish, mAdInfo.getDuration() * 1000L);
                }
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Cancels a pending FINISH, so a splash removed early does not report that it
            // finished.
            removeCallbacks(mSendFinish);
        }

        /**
         * Every event goes to the hub as a new AdEvent for this ad; only VIEW and CLICK are also
         * passed to Tracker.track.
         */
        private void send(int type) {
            d.D(getContext()).b(new AdEvent(type, mAdInfo));
            if (type == AdEvent.TYPE_VIEW || type == AdEvent.TYPE_CLICK) {
                Tracker.track(getContext(), type, mAdInfo);
            }
        }
    }
}
