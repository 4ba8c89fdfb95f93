/*
 * Callbacks that an ad's owner implements; TestServices.Calls records them as "loaded", the
 * error's name and the event's name.
 */
package com.xiaomi.ad;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

/**
 * Tells an app that its ad loaded, failed, or had an event such as a view or a click.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdError(AdError error);

    void onAdEvent(AdEvent event);
}
