/*
 * Maps each short method to one Log level: e to debug, f to warning, a to error with a throwable,
 * and b to warning with a throwable.
 */
package com.xiaomi.ad.internal.common.b;

import android.util.Log;

/**
 * The ad library's log helper, writing to android.util.Log.
 */
public class h {

    public static void e(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void a(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void b(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }
}
