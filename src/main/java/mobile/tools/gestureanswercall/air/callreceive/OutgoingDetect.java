/*
 * Starts OutgoingService for each outgoing-call broadcast unless the dialed number begins with an
 * asterisk, so dial codes starting with * leave the service stopped.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OutgoingDetect extends BroadcastReceiver
 {

    @Override
    public void onReceive(Context context, Intent intent) {
        String outGoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        // Only the first character decides, so "*21#" is skipped and "0123" starts the service;
        // charAt(0) needs a non-empty number.
        String firstChar = String.valueOf(outGoingNumber.charAt(0));
        Log.d("AutoAnswer", firstChar);
        if(!firstChar.equals("*")) {
            Intent outgoingService = new Intent(context, OutgoingService.class);
            context.startService(outgoingService);
            Log.d("OutgoingService", "START");
        }
    }
}
