/*
 * Asks installed speech recognizers for their language details through an ordered broadcast.
 * LanguageReceiver collects the result and shows a picker.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    final Custom activity;

    LanguageClickListener(Custom activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Being ordered lets recognizers fill in the result extras before LanguageReceiver runs
        // last.
        this.activity.sendOrderedBroadcast(
                new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null,
                new LanguageReceiver(this), null,
                Activity.RESULT_OK, null, null);
    }
}
