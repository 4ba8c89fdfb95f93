/*
 * A popup sized MATCH_PARENT in both directions; a sets the ad view as its content and returns the
 * popup for chaining.
 */
package com.xiaomi.ad.internal.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-size popup window that holds one ad view.
 */
public class a extends PopupWindow {

    public a(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public a a(View view) {
        setContentView(view);
        return this;
    }
}
