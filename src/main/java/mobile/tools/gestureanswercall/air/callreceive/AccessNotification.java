/*
 * Shows a screen that mirrors whether this app has notification-listener access. It reads the
 * secure setting that lists the enabled listeners and checks whether that list contains this
 * package name. Tapping the switch opens the system listener settings, and onResume checks again
 * so the switch shows any change made there. The button goes through NextClickListener, which may
 * open PermissionActivity and then calls finishWithError. That method closes the screen and shows
 * a reminder toast if access is still off.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

// To give the Notification access to the app
public class AccessNotification extends FragmentActivity {

    Button nextButton;

    Switch toggleSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_notification);
        // Touching outside the window does not dismiss it, so the user leaves through the button
        // or back.
        setFinishOnTouchOutside(false);
        this.toggleSwitch = (Switch) findViewById(R.id.switchAccessNoti);
        this.nextButton = (Button) findViewById(R.id.buttonAccessNoti);
        // On API 23 and up the button reads NEXT because NextClickListener then opens the
        // permission screen. Older versions just close, so it reads OK.
        if (Build.VERSION.SDK_INT >= 23) {
            nextButton.setText("NEXT");
        } else {
            nextButton.setText("OK");
        }

        // To perform the setting of the Switch
        try {
            // Sets the switch to the current access state before any listener is attached.
            checkListenerEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.nextButton.setOnClickListener(new NextClickListener(this));
        this.toggleSwitch.setOnClickListener(new SettingsClickListener(this));
    }

    public void finishWithError() { // To check the notification access and finish with the error message
        Context context = getApplicationContext();
        String textString = (String) getText(R.string.stringAccessNoti);
        int timeDuration = Toast.LENGTH_LONG;

        try {
            String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(),"enabled_notification_listeners");
            // The match is a substring search for the package name in the listener list. A null
            // setting counts as not enabled.
            boolean isEnabled = enabledNotificationListeners != null && enabledNotificationListeners.contains(context.getPackageName());
            if (isEnabled) {
                this.toggleSwitch.setChecked(true);
            } else {
                Log.d("L: ", "error 2");
                Toast.makeText(context, textString, timeDuration).show();
                this.toggleSwitch.setChecked(false);
            }
        } catch (Exception e) {
            // do nothing
        }
        // finish runs whether or not access is granted, and also when the check above throws.
        finish();
    }

    @Override
    public void onResume() {
        // Checks again before the superclass resume, so coming back from system settings updates
        // the switch.
        checkListenerEnabled();
        super.onResume();
    }

    /**
     * Does the same check as finishWithError but shows no toast and does not finish. Exceptions
     * are swallowed, so the switch keeps its last state.
     */
    public void checkListenerEnabled() { // Check the notification access
        Context context = getApplicationContext();

        try {
            String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(),"enabled_notification_listeners");
            boolean isEnabled = enabledNotificationListeners != null && enabledNotificationListeners.contains(context.getPackageName());
            if (isEnabled) {
                this.toggleSwitch.setChecked(true);
            } else {
                Log.d("L: ", "error");
                this.toggleSwitch.setChecked(false);
            }
        } catch (Exception e) {
            // do nothing
        }
    }
}
