/*
 * b calls these from its own worker thread, not from the main thread.
 */
package com.xiaomi.ad.internal.a;

import com.xiaomi.ad.common.pojo.AdError;

/**
 * Receives the ad service's answer to one request: the answer's text, or an error.
 */
public interface a {
    void onAdInfo(String serializedInfo);

    void onAdError(AdError error);
}
