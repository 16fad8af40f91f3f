/*
 * Updates the shake label on the Custom screen as its seek bar moves, and shows a toast on the
 * first change.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.widget.SeekBar;
import android.widget.Toast;

class ShakeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final Custom settings;

    ShakeSeekListener(Custom activity) {
        this.settings = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress starts at 0, so one is added for display: progress 0 shows "1" and progress 4
        // shows "5".
        this.settings.shakeText.setText(this.settings.shakeSeekBar.getProgress() + 1 + ""); // Shown starting from 1
        // shakeToastCount limits the toast to the first change. It is kept separate from the
        // distance bar's counter.
        if (this.settings.shakeToastCount == 0) {
            Toast.makeText(this.settings.getApplicationContext(), this.settings.toastMessage, Toast.LENGTH_SHORT).show();
            this.settings.shakeToastCount++;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }
}
