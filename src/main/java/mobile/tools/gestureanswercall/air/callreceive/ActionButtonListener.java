/*
 * Click handler for the main screen's button: each click starts the Guide activity from the
 * application context of the MainActivity it was built with.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.Intent;
import android.view.View;

class ActionButtonListener implements View.OnClickListener {
    private final MainActivity activity;

    ActionButtonListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // The main screen's button opens the guide.
        this.activity.startActivity(new Intent(this.activity.getApplicationContext(), Guide.class));
    }
}
