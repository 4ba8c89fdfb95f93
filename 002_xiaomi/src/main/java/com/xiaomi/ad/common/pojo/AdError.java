/*
 * Error codes with fixed integer values; valueOf maps a number back to its constant.
 */
package com.xiaomi.ad.common.pojo;

public enum AdError {
    ERROR_NO_AD(1),
    ERROR_NETWORK(2),
    ERROR_TIMEOUT(3),
    ERROR_INVALID_RESPONSE(4),
    ERROR_SERVER(5),
    ERROR_SDK_NOT_READY(6),
    ERROR_SPLASH_CONFIG_NOT_READY(7),
    ERROR_CREATE_VIEW(8),
    ERROR_UNKNOWN(1000);

    private int mValue;

    AdError(int value) {
        mValue = value;
    }

    public static AdError valueOf(int value) {
        switch (value) {
        case 1:
            return ERROR_NO_AD;
        case 2:
            return ERROR_NETWORK;
        case 3:
            return ERROR_TIMEOUT;
        case 4:
            return ERROR_INVALID_RESPONSE;
        case 5:
            return ERROR_SERVER;
        case 6:
            return ERROR_SDK_NOT_READY;
        case 7:
            return ERROR_SPLASH_CONFIG_NOT_READY;
        case 8:
            return ERROR_CREATE_VIEW;
        // Any number outside 1 to 8 resolves to ERROR_UNKNOWN, including 1000 itself, so
        // valueOf(9) also gives ERROR_UNKNOWN and lookup never throws.
        default:
            return ERROR_UNKNOWN;
        }
    }

    public int value() {
        return mValue;
    }
}
