// Stand-in for the uni-app runtime, which loads this plug-in: the host app's entry activity.
package io.dcloud;

import android.app.Activity;

/**
 * This stub's activity is empty, while uni-app's PandoraEntry starts the app runtime.
 */
public class PandoraEntry extends Activity {
}
