/*
 * Empty notification listener for API 21 and later; MyReceiver starts it when the phone rings.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.annotation.TargetApi;
import android.service.notification.NotificationListenerService;

@TargetApi(21)
public class NotificationReceiverService extends NotificationListenerService {

}
