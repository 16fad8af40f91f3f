/*
 * Runs as a foreground service that watches the proximity sensor and accelerometer and switches
 * the speakerphone and microphone on each sensor event. Away from the ear the speaker comes on;
 * near the ear it goes off; near and face-down the microphone is muted. Each sensor callback
 * stores the latest proximity reading and tilt angles in fields, and the same callback then reads
 * them, so the audio choice uses the newest value of both sensors. A ShakeDetector gets this
 * service as its Callback, and invoke ends the current call through the hidden telephony interface
 * when the phone is held away. Preferences are read once in onCreate, so a change applies only
 * after the service is created again.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class OutgoingService extends Service implements SensorEventListener, Callback {

    TelephonyManager telephonyManager;
    ITelephony telephony;
    AudioManager audioManager;
    SharedPreferences prefs;
    SensorManager sensorManager;
    Sensor proximitySensor;
    Sensor accelerometerSensor;
    ShakeDetector shakeDetector;
    int proximity;
    double accelX;
    double accelY;
    double accelZ;
    /**
     * Angle between each axis and the gravity reading, in whole degrees from 0 to 180; angleZ near
     * 180 means the screen faces down.
     */
    double angleX;
    double angleZ;
    double accelMagnitude;
    /**
     * Ringer mode at service start, put back in onDestroy.
     */
    int savedRingerMode;
    Boolean answerByGesture;
    Boolean speakerOnEnabled;
    Boolean silenceOnFlip;
    Boolean micMuteEnabled;
    Boolean endCallEnabled;
    /**
     * Proximity readings below this count as near, readings at or above it as far.
     */
    int proximityThreshold;
    int shakeSensitivity;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    
    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder notiBuilder = new Notification.Builder(getApplicationContext());
        notiBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.content_foce_ground));
        Notification notification = notiBuilder.build();
        // A foreground service with a visible notification keeps running while the app is in the
        // background.
        startForeground(10, notification);

        // Starts as a large far value so no near-only branch fires before the first real proximity
        // reading arrives.
        proximity = 1000;

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        savedRingerMode = audioManager.getRingerMode();
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        answerByGesture = prefs.getBoolean("check", true); 
        speakerOnEnabled = prefs.getBoolean("check2", true); 
        silenceOnFlip = prefs.getBoolean("check3", true); 
        micMuteEnabled = prefs.getBoolean("check4", true); 
        endCallEnabled = prefs.getBoolean("check5", true);
        proximityThreshold = prefs.getInt("seekBarProSet", 1);
        // Inverts the stored seek bar position: the default position 2 gives 15 - 2 = 13.
        shakeSensitivity = 15 - prefs.getInt("seekBarShakeSet", 2);

        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);
        shakeDetector.setSensitivity(shakeSensitivity);
        Log.d("AutoAnswer", "shake_set = " + shakeSensitivity);
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        sensorManager.unregisterListener(shakeDetector);
        // Puts back the ringer mode read in onCreate before the service goes away.
        audioManager.setRingerMode(savedRingerMode);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // The cast truncates, so a reading of 0.5 becomes 0, which is near under the default
            // threshold 1.
            proximity = (int)event.values[0];
        }

        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            accelX = event.values[0];
            accelY = event.values[1];
            accelZ = event.values[2];
            accelMagnitude = Math.sqrt((accelX * accelX) + (accelY * accelY) + (accelZ * accelZ));
            // acos of axis over magnitude gives the axis-to-gravity angle: (0, 0, 9.8) gives
            // angleZ 0 when face-up, (0, 0, -9.8) gives 180 when face-down; an all-zero reading
            // gives NaN, which Math.round turns into 0.
            angleX = Math.round(Math.toDegrees(Math.acos(accelX / accelMagnitude)));
            angleZ = Math.round(Math.toDegrees(Math.acos(accelZ / accelMagnitude)));
        }

        // Far and no wired headset turns the speaker on and unmutes; checking isSpeakerphoneOn
        // first stops this from repeating on every event.
        if (speakerOnEnabled && proximity >= proximityThreshold && !audioManager.isSpeakerphoneOn() && !audioManager.isWiredHeadsetOn() ) {
            Log.d("AutoAnswer","SPEAKER ON");
            Log.d("AutoAnswer","MICRO ON");
            audioManager.setSpeakerphoneOn(true);
            if (audioManager.isMicrophoneMute()) audioManager.setMicrophoneMute(false);
        }

        // With threshold 1 only a reading of 0 counts as near; angleZ 160 to 180 is the face-down
        // band.
        if (proximity < proximityThreshold) {
            // Face-down: mute the microphone; otherwise leave speaker mode
            if (micMuteEnabled && angleZ >= 160 && angleZ <= 180 && !audioManager.isMicrophoneMute()) {
                Log.d("AutoAnswer","MICRO OFF");
                audioManager.setMicrophoneMute(true);
                if (audioManager.isSpeakerphoneOn()) audioManager.setSpeakerphoneOn(false);
            } else {
                if (audioManager.isSpeakerphoneOn()) {
                    Log.d("AutoAnswer","SPEAKER OFF");
                    audioManager.setSpeakerphoneOn( false );
                    if (audioManager.isMicrophoneMute()) audioManager.setMicrophoneMute(false);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }

    @Override
    public void invoke() {
        // Ends the call only while far, e.g. a reading of 5 with threshold 1; any reflection or
        // call failure is printed and ignored.
        if (proximity >= proximityThreshold && endCallEnabled) {
            try {
                // Hidden telephony API reached through reflection
                String className = telephonyManager.getClass().getName();
                Class<?> classForName = Class.forName(className);
                // getDeclaredMethod looks only at the runtime class of telephonyManager itself,
                // not its superclasses, and setAccessible opens the private method for the call.
                Method methodGetITelephony = classForName.getDeclaredMethod("getITelephony");
                methodGetITelephony.setAccessible(true);
                telephony = (ITelephony) methodGetITelephony.invoke(telephonyManager);
                telephony.endCall();
                Log.d("","End Call");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
