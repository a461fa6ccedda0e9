// Stand-in for the uni-app runtime, which loads this plug-in: its permission requester.
package io.dcloud.common.core.permission;

import android.app.Activity;

public class PermissionControler {

    /** Asks the activity for the permissions; the answer comes back with the same request code. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
