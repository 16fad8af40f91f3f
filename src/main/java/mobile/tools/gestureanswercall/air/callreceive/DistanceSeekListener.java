/*
 * Updates the distance label on the Custom screen as its seek bar moves, and shows a toast on the
 * first change.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.widget.SeekBar;
import android.widget.Toast;

class DistanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final Custom settings;

    DistanceSeekListener(Custom activity) {
        this.settings = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the bar's progress rather than the progress argument and adds centimetres, so 12
        // becomes "12 cm".
        this.settings.proText.setText(this.settings.proSeekBar.getProgress() + " cm");
        // proToastCount limits the toast to the first change until something resets the counter.
        if (this.settings.proToastCount == 0) {
            Toast.makeText(this.settings.getApplicationContext(), this.settings.toastMessage, Toast.LENGTH_SHORT).show();
            this.settings.proToastCount++;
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
