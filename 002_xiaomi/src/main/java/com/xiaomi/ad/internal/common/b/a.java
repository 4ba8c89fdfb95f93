/*
 * Looks up a package's version code through PackageManager; a missing package is logged as a
 * warning and reported as -1, so callers test for -1 instead of catching an exception.
 */
package com.xiaomi.ad.internal.common.b;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package helper.
 */
public class a {
    private static final String TAG = "PackageUtils";

    /**
     * The installed version code of packageName, or -1 when it is not installed.
     */
    public static int c(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            h.b(TAG, "c", e);
            return -1;
        }
    }
}
