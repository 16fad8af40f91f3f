/*
 * Handles the button on AccessNotification.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.Intent;
import android.os.Build;
import android.view.View;

class NextClickListener implements View.OnClickListener {
    private final AccessNotification activity;

    NextClickListener(AccessNotification activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // On API 23 and up it opens PermissionActivity before finishing, so the permission step
        // follows. Older versions just finish.
        if (Build.VERSION.SDK_INT >= 23) {
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), PermissionActivity.class));
            this.activity.finishWithError();
        } else {
            this.activity.finishWithError();
        }
    }
}
