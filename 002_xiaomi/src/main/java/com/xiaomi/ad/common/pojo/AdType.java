/*
 * Ad categories with fixed integer codes and a lookup from code to constant.
 */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_NATIVE(0),
    AD_SPLASH(1),
    AD_INTERSTITIAL(2),
    AD_GAME_VIDEO(3),
    AD_VIDEO(4),
    AD_BANNER(5),
    AD_UNKNOWN(-1);

    /**
     * The initial 0 is always replaced by the constructor argument.
     */
    private int mValue = 0;

    AdType(int value) {
        mValue = value;
    }

    public static AdType valueOf(int value) {
        switch (value) {
            case 0:
                return AD_NATIVE;
            case 1:
                return AD_SPLASH;
            case 2:
                return AD_INTERSTITIAL;
            case 3:
                return AD_GAME_VIDEO;
            case 4:
                return AD_VIDEO;
            case 5:
                return AD_BANNER;
            case -1:
                return AD_UNKNOWN;
            default:
                // Unlike AdError, unmatched codes get no fallback: valueOf(7) throws with the
                // message "adType 7 not found".
                throw new RuntimeException("adType " + value + " not found");
        }
    }

    public int value() {
        return mValue;
    }
}
