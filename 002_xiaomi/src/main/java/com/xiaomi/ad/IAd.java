/*
 * Callers request by slot id, then show in a parent once the listener reports loaded.
 */
package com.xiaomi.ad;

import android.view.ViewGroup;

/**
 * An ad that is requested first and shown later in a parent view.
 */
public interface IAd {
    void requestAd(String slotId);

    void setAdListener(AdListener listener);

    void show(ViewGroup parent);
}
