/*
 * Distributes ad events. D returns the one hub of the process. a(callback, class) registers a
 * callback and a(callback) removes it. b turns an event into JSON once and hands it to each
 * callback registered with AdEvent.class.
 */
package com.xiaomi.ad.internal.a;

import android.content.Context;

import com.xiaomi.ad.common.EventCallback;
import com.xiaomi.ad.common.pojo.AdEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The event hub: ad views send their events here, and each callback registered for that kind of
 * event gets it as JSON text.
 */
public class d {
    private static d sInstance;

    /**
     * Keyed by callback, so registering the same callback again replaces its class; the concurrent
     * map lets b iterate while callbacks are added or removed.
     */
    private final Map<EventCallback, Class<?>> mCallbacks =
            new ConcurrentHashMap<EventCallback, Class<?>>();

    private d() {
    }

    public static synchronized d D(Context context) {
        if (sInstance == null) {
            sInstance = new d();
        }
        return sInstance;
    }

    public void a(EventCallback callback, Class<?> eventClass) {
        mCallbacks.put(callback, eventClass);
    }

    public void a(EventCallback callback) {
        mCallbacks.remove(callback);
    }

    public void b(AdEvent event) {
        String json = event.toJsonString();
        for (Map.Entry<EventCallback, Class<?>> entry : mCallbacks.entrySet()) {
            if (entry.getValue() == AdEvent.class) {
                entry.getKey().onEvent(json);
            }
        }
    }
}
