/*
 * Forwards each connectivity broadcast to the screen that created the receiver, calling
 * setNetworkdetail on a SplashActivity or an ExitActivity. Broadcasts for any other activity type
 * are ignored.
 */
package mobile.tools.gestureanswercall.air.callreceive.splashexit.reciever;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobile.tools.gestureanswercall.air.callreceive.splashexit.activity.ExitActivity;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.activity.SplashActivity;

/**
 * Registered by the splash and exit screens for the connectivity broadcast; hands each one to the
 * screen's setNetworkdetail().
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private final Activity activity;

    public NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The field is typed as plain Activity, so the call is chosen by runtime type.
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).setNetworkdetail();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).setNetworkdetail();
        }
    }
}
