/*
 * Reacts to phone-state broadcasts by reading the EXTRA_STATE string. On ringing it starts
 * SmartAnswer and, from API 21, NotificationReceiverService; on idle it stops SmartAnswer and
 * OutgoingService, turns the speakerphone off and unmutes the microphone. Other states, such as
 * off-hook, match neither check and change nothing.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {

    TelephonyManager telephony;
    AudioManager audioManager;
    String lastState = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // EXTRA_STATE is read again for each check, so one broadcast can match at most one of the
        // two states.
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            // Activate listener when phone is ringing
            if ( Build.VERSION.SDK_INT >= 21) {
                Intent notificationService = new Intent(context,NotificationReceiverService.class);
                context.startService(notificationService);
            }
            Intent sensorService = new Intent(context,SmartAnswer.class);
            context.startService(sensorService);

            Log.d("Smart Answer", "START");
        }

        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // call finish
            // Deactivate listener if phone call is finished or not ringing
            Intent sensorService = new Intent(context,SmartAnswer.class);
            context.stopService(sensorService);

            Intent outgoingService = new Intent(context,OutgoingService.class);
            context.stopService(outgoingService);

            // Audio settings are reset on every idle broadcast, whether or not a call was
            // answered.
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMicrophoneMute(false);
        }

    }
}
