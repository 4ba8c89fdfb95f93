/*
 * Example: m(null) returns an empty string, and m("T") returns "T" itself.
 */
package com.xiaomi.ad.internal.common.b;

/**
 * Text helper.
 */
public class n {

    /**
     * "" for null, else the text as it is.
     */
    public static String m(String text) {
        return text == null ? "" : text;
    }
}
