/*
 * Runs as a foreground service that answers, silences and manages calls from sensor gestures,
 * shakes and optional voice commands. onSensorChanged keeps the latest proximity reading and tilt
 * angles in fields. It arms a gesture flag when the phone lies near face-up with a proximity
 * reading from 1 to 100. While ringing it then answers on an upright tilt or silences the ringer
 * on a face-down flip; during a call it switches speaker and microphone. answerCall is the single
 * answering path for gestures and voice and tries once per service instance: a media-session key
 * event on API 21 and up, media button broadcasts below. A ShakeDetector gets this service as its
 * Callback and a VoiceDetector as its VoiceListener. Recognition starts only when both the voice
 * and donate preferences are set, and it stops the first time the call goes off-hook.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.IBinder;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SmartAnswer extends Service implements SensorEventListener, Callback, VoiceListener {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    TelephonyManager telephonyManager;
    ITelephony telephony;
    AudioManager audioManager;
    SharedPreferences prefs;
    SensorManager sensorManager;
    Sensor proximitySensor;
    Sensor accelerometerSensor;
    ShakeDetector shakeDetector;
    VoiceDetector voiceDetector;
    /**
     * Value the gesture and call logic reads; it is copied from proximityStart or proximityLater
     * only after 300 ms have passed since the first proximity event.
     */
    int proximity;
    int proximityFirst;
    /**
     * Last reading taken within 300 ms of the first proximity event.
     */
    int proximityStart;
    /**
     * Last reading taken after that 300 ms window.
     */
    int proximityLater;
    int spareDistance;
    int maxRange;
    double accelX;
    double accelY;
    double accelZ;
    double angleX;
    double angleY;
    double angleZ;
    double accelMagnitude;
    int savedRingerMode;
    /**
     * answerCall acts only while this is 0, and nothing resets it, so there is one answer attempt
     * per service instance.
     */
    int answerAttempts;
    Boolean answerByGesture;
    Boolean speakerOnInCall;
    Boolean silenceOnFlip;
    Boolean muteMicOnFlip;
    Boolean endCallEnabled;
    Boolean voiceEnabled;
    Boolean donated;
    int proximityThreshold;
    int shakeSensitivity;
    /**
     * Set to 1 when the gesture is armed or by the late-sensor fallback, and never cleared.
     */
    int gestureDetected;
    int sensorSeenCount;
    int firstEventSeen;
    /**
     * Millisecond timestamps truncated to int; int subtraction wraps, so their differences stay
     * right over short spans.
     */
    int sensorStartTime;
    int sensorInactiveFlag;
    int currentTime;
    int pendingFlag;
    int useLaterProximity;
    int voiceStopped;
    int nowTime;
    int firstEventTime;
    String voiceLanguage;
    String voiceCommand1;
    String voiceCommand2;
    String voiceCommand3;
    ArrayList voiceCommands;

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder notiBuilder = new Notification.Builder(getApplicationContext());
        notiBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.content_foce_ground));
        Notification notification = notiBuilder.build();
        startForeground(10, notification);

        // Large starting values read as far, so near-only branches wait for a real reading.
        proximity = 1000;
        proximityFirst = 1000;
        proximityStart = 1000;
        spareDistance = 1000;
        proximityLater = 1000;

        savedRingerMode = 0;
        answerAttempts = 0;
        sensorSeenCount = 0;
        firstEventSeen = 0;
        sensorInactiveFlag = 0;
        pendingFlag = 0;
        gestureDetected = 0;
        useLaterProximity = 0;
        voiceStopped = 0;
        sensorStartTime = 0;
        currentTime = 0;
        nowTime = 0;
        firstEventTime = 0;
        accelX = 0.0;
        accelY = 0.0;
        accelZ = 0.0;
        angleX = 0.0;
        angleY = 0.0;
        angleZ = 0.0;
        accelMagnitude = 0.0;

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximitySensor != null) maxRange = (int)proximitySensor.getMaximumRange();
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        savedRingerMode = audioManager.getRingerMode();

        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        answerByGesture = prefs.getBoolean("check", true); 
        speakerOnInCall = prefs.getBoolean("check2", true); 
        silenceOnFlip = prefs.getBoolean("check3", true); 
        muteMicOnFlip = prefs.getBoolean("check4", true);
        endCallEnabled = prefs.getBoolean("check5", true);
        voiceEnabled = prefs.getBoolean("check6", true);
        // Voice recognition needs both this flag and check6; see the start call at the end of
        // onCreate.
        donated = prefs.getBoolean("donate", false);
        proximityThreshold = prefs.getInt("seekBarProSet", 1);
        // Same inversion as the other service: seek bar position 2 gives 13.
        shakeSensitivity = 15 - prefs.getInt("seekBarShakeSet", 2);
        voiceLanguage = prefs.getString("languagePreference2", "en-US");
        // The stored commands are lowercased before they are handed to the VoiceDetector.
        voiceCommand1 = prefs.getString("editTextVoiceAction", "hello").toLowerCase();
        voiceCommand2 = prefs.getString("editTextVoiceAction2", "okay").toLowerCase();
        voiceCommand3 = prefs.getString("editTextVoiceAction3", "answer").toLowerCase();

        Log.d("voiLang: ",voiceLanguage);
        Log.d("voiCommand1: ",voiceCommand1);
        Log.d("voiCommand2: ",voiceCommand2);
        Log.d("voiCommand3: ",voiceCommand3);

        voiceCommands = new ArrayList();
        voiceCommands.add(voiceCommand1);
        voiceCommands.add(voiceCommand2);
        voiceCommands.add(voiceCommand3);

        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);
        shakeDetector.setSensitivity(shakeSensitivity);

        voiceDetector = new VoiceDetector(this);
        // The detector object exists in every case so later stop and destroy calls have a target;
        // listening starts only when both flags are true.
        if(voiceEnabled && donated) voiceDetector.start(getApplicationContext(), voiceCommands, voiceLanguage);
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        sensorManager.unregisterListener(shakeDetector);
        // Restoring the saved mode undoes a silence set by a face-down flip while ringing.
        audioManager.setRingerMode(savedRingerMode);
        try{
            // Any exception from tearing down the detector is ignored so that super.onDestroy
            // still runs.
            voiceDetector.destroy();
        }
        catch (Exception e){}
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        Sensor sensor;
        // The first event of either sensor sets the reference time for the late-sensor check
        // below.
        if (firstEventSeen == 0) {
            firstEventTime = (int) System.currentTimeMillis();
            firstEventSeen = firstEventSeen + 1;
        }

        sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (sensorSeenCount == 0) {
                sensorStartTime = (int) System.currentTimeMillis();
                sensorSeenCount = sensorSeenCount + 1;
            }
            currentTime = (int) System.currentTimeMillis();
            // Example: with the first proximity event at 0 ms, a reading at 200 ms goes to
            // proximityStart and one at 400 ms goes to proximityLater.
            if ((currentTime - sensorStartTime) <= 300) {
                proximityStart = (int) event.values[0];
                Log.i("AutoAnswer","d0 = " + proximityStart);
            }
            if ((currentTime - sensorStartTime) > 300) {
                useLaterProximity = 1;
                proximityLater = (int)event.values[0];
            }
        }

        nowTime = (int) System.currentTimeMillis();
        // Until the 300 ms window closes, proximity keeps its previous value.
        if ((nowTime - sensorStartTime) > 300){
            if ( useLaterProximity == 1 ){
                proximity = proximityLater;
            } else {
                proximity = proximityStart;
            }
        }

        // Proximity sensor reported late: fall back to the first reading
        if (sensorInactiveFlag == 0 ){
            // Example: first accelerometer event at 0 ms and first proximity event at 800 ms gives
            // 800 >= 700, so the gesture arms at once and proximity takes the first reading; the
            // flag limits this to one time.
            if ((sensorStartTime - firstEventTime) >= 700) {
                gestureDetected = 1;
                proximity = proximityStart;
                sensorInactiveFlag = sensorInactiveFlag + 1;
                Log.i("AutoAnswer:","Cam bien khong hoat dong");
            }
        }

        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            accelX = event.values[0];
            accelY = event.values[1];
            accelZ = event.values[2];
            accelMagnitude = Math.sqrt((accelX * accelX) + (accelY * accelY) + (accelZ * accelZ));
            angleX = Math.round(Math.toDegrees(Math.acos(accelX / accelMagnitude)));
            // Same derivation as in the other service: face-up and flat gives angleZ 0, face-down
            // gives 180, and upright in portrait gives angleY near 0.
            angleY = Math.round(Math.toDegrees(Math.acos(accelY / accelMagnitude)));
            angleZ = Math.round(Math.toDegrees(Math.acos(accelZ / accelMagnitude)));
        }

        // Arming example: angleZ 20 with a reading of 5 arms; a reading of 0, or the starting
        // 1000, does not.
        if (angleZ >= 0 && angleZ <= 50  && proximity > 0 && proximity <= 100) {
            gestureDetected = 1;
        }

        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            // Answering needs the armed flag, a near reading, angleY 0 to 70 and angleZ 75 to 120,
            // meaning the phone is held up with its screen roughly vertical.
            if ( answerByGesture && gestureDetected == 1 && proximity < proximityThreshold && angleY >= 0 && angleY <= 70 && angleZ >= 75 && angleZ <= 120) {
                answerCall();
            }
            // Silences only from normal ringer mode and only in the face-down band 160 to 180;
            // onDestroy puts the saved mode back.
            if ( silenceOnFlip && gestureDetected == 1 && proximity < proximityThreshold && angleZ >= 160 && angleZ <= 180 && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }

        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            // Recognition is stopped once, on the first off-hook event seen; a failure is only
            // logged and the flag is set anyway.
            if(voiceStopped == 0){
                try
                {
                    voiceDetector.stop();
                }
                catch(Exception e)
                {
                    Log.i("AutoAnswer","ERROR Omachi");
                }

                voiceStopped = 1;
            }

            if (speakerOnInCall && proximity >= proximityThreshold && !audioManager.isSpeakerphoneOn() && !audioManager.isWiredHeadsetOn() ) {
                Log.i("AutoAnswer","SPEAKER ON");
                Log.i("AutoAnswer","MICRO ON");
                audioManager.setSpeakerphoneOn(true);
                if (audioManager.isMicrophoneMute()) audioManager.setMicrophoneMute(false);
            }

            // Far from the ear, nothing below applies.
            if (proximity >= proximityThreshold) {
                return;
            }

            // Near and face-down mutes the microphone and drops the speaker; near in any other
            // pose turns the speaker off and unmutes.
            if (muteMicOnFlip && angleZ >= 160 && angleZ <= 180 && !audioManager.isMicrophoneMute()) {
                Log.i("AutoAnswer","MICRO OFF");
                audioManager.setMicrophoneMute(true);
                if (audioManager.isSpeakerphoneOn()) audioManager.setSpeakerphoneOn(false);
            } else {
                if (audioManager.isSpeakerphoneOn()) {
                    Log.i("AutoAnswer","SPEAKER OFF");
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
                Method methodGetITelephony = classForName.getDeclaredMethod("getITelephony");
                methodGetITelephony.setAccessible(true);
                telephony = (ITelephony) methodGetITelephony.invoke(telephonyManager);
                telephony.endCall();
                Log.i("","End Call");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinalMatch(int match) {
        // No match (-1) restarts recognition with the same commands and language.
        if (match == -1) {
            voiceDetector.destroy();
            Log.d("Error No mach: ","start again!");
            voiceDetector.start(getApplicationContext(), voiceCommands, voiceLanguage);
        }
    }

    @Override
    public void onPartialMatch(int match) {
        // Only a match (1) answers, and only with the voice flag set.
        if(voiceEnabled && match == 1) {
            answerCall();
            // Recognition stops after a match even when answerCall's own guard skipped the answer.
            voiceDetector.stop();
        }
    }

    @Override
    public void onRecognitionError(int error) {
        // A speech timeout or no match restarts recognition; a server error shows a short toast.
        if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || error == SpeechRecognizer.ERROR_NO_MATCH) {
            Log.d("Error: ",""+error);
            voiceDetector.destroy();
            Log.d("Error: ","Start again");
            // The restart depends on voiceEnabled alone; error codes other than these three are
            // ignored.
            if(voiceEnabled) voiceDetector.start(getApplicationContext(), voiceCommands, voiceLanguage);
        }
        if (error == SpeechRecognizer.ERROR_SERVER) {
            Toast.makeText(getApplicationContext(), getText(R.string.noServiceSpeech), Toast.LENGTH_SHORT).show();
        }
    }

    public void answerCall() {
        // Acts only on the first attempt and only while ringing, so repeated gesture events or a
        // later voice match send no further keys.
        if (answerAttempts == 0 && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            answerAttempts++;
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                answerCallMediaKey();
            } else {
                answerCallBroadcast();
            }
        }
    }

    @TargetApi(21)
    public void answerCallMediaKey() {
        try {
            MediaSessionManager mediaSessionManager = (MediaSessionManager)getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            // getActiveSessions needs this app's notification listener component enabled; without
            // it a SecurityException is thrown and ignored, and nothing is answered.
            List<MediaController> list = mediaSessionManager.getActiveSessions(new ComponentName(getApplicationContext(), NotificationReceiverService.class));
            for (MediaController mediaController: list) {
                // Only the first controller owned by the telecom package gets the key, sent as a
                // headset button release.
                if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                    mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    break;
                }
            }
        } catch (SecurityException ex) {
        }
    }

    private void sendHeadsetPlug(boolean plugged) {
        Intent iHeadset = new Intent(Intent.ACTION_HEADSET_PLUG);
        // Only receivers registered at runtime get this; state is 1 for plugged and 0 for
        // unplugged.
        iHeadset.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        iHeadset.putExtra("state", (plugged) ? 1 : 0);
        iHeadset.putExtra("name", "mysms");
        try{
            sendOrderedBroadcast(iHeadset, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void answerCallBroadcast() {
        final boolean headsetOn = audioManager.isWiredHeadsetOn();
        final boolean HTC = "HTC".equalsIgnoreCase(Build.MANUFACTURER);

        // On HTC devices with no wired headset, an unplug broadcast goes out before the button
        // events.
        if (HTC && !headsetOn) {
            sendHeadsetPlug(false);
        }

        Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        Intent i2 = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        // A press and then a release of the headset button, in that order, each delivered only to
        // receivers holding CALL_PRIVILEGED.
        sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");
        sendOrderedBroadcast(i2, "android.permission.CALL_PRIVILEGED");
    }
}
