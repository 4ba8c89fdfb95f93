/*
 * Implemented by callbacks that d.a registers; d.b calls onEvent with the output of
 * AdEvent.toJsonString.
 */
package com.xiaomi.ad.common;

/**
 * Receives an event as JSON text.
 */
public interface EventCallback {
    void onEvent(String json);
}
