package mobile.tools.gestureanswercall.air.callreceive;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake from the accelerometer: each event goes into a SampleWindow, flagged when its
 * acceleration is above the sensitivity, and a detected shake clears the window and invokes the
 * callback.
 */
public class ShakeDetector implements SensorEventListener {

    private final Callback callback;
    private final SampleWindow window = new SampleWindow();
    /** Acceleration in m/s^2 above which a sample counts. */
    private int sensitivity;

    public ShakeDetector(Callback callback) {
        this.callback = callback;
    }

    public void start(SensorManager sensorManager) {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean accelerating = x * x + y * y + z * z > sensitivity * sensitivity;
        window.addSample(event.timestamp, accelerating);
        if (window.isShakeDetected()) {
            window.clear();
            callback.invoke();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
