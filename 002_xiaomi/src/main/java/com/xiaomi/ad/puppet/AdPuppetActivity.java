/*
 * Hosts a full-screen ad. onCreate sets an empty FrameLayout as content, reads the position id
 * from the launching intent and asks AdPuppetManager to fill the container.
 */
package com.xiaomi.ad.puppet;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The full-screen container in which AdPuppetManager shows an ad. It finishes when there is no ad
 * to show for its position.
 */
public class AdPuppetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);

        String positionID = getIntent().getStringExtra(AdPuppetManager.KEY_INTENT_POSITION_ID);
        // When nothing is shown, the activity closes at once instead of staying blank.
        if (!AdPuppetManager.showFullScreenAd(positionID, container)) {
            finish();
        }
    }
}
