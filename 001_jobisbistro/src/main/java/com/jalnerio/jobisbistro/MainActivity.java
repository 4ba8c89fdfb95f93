package com.jalnerio.jobisbistro;

import android.app.Activity;

/**
 * The app's main screen, titled by the app's label.
 */
public class MainActivity extends Activity {
}
