/*
 * Opens the system notification-listener settings when the AccessNotification switch is tapped.
 * Below API 21 the tap does nothing.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    private final AccessNotification activity;

    SettingsClickListener(AccessNotification activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= 21) {
            this.activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }
}
