package mobile.tools.gestureanswercall.air.callreceive.splashexit.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import mobile.tools.gestureanswercall.air.callreceive.R;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

/**
 * Registers the app for push messages once: it gets a token and sets "isToken", so the splash
 * stops starting it.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
        Log.d("RegistrationService", "token: " + token);
        Common.setPrefBoolean(this, "isToken", true);
    }
}
