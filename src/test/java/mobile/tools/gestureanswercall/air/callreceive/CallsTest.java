/*
 * Robolectric tests that drive the call-handling services with simulated sensor readings, phone
 * states, media sessions and speech recognizer callbacks, then check the speaker, mute, ringer and
 * answer effects. Before each test, setUp grants the phone-state permission, installs a proximity
 * sensor and an accelerometer, and registers two media sessions, one owned by telecom.
 * Accelerometer and proximity readings share the nanos clock, which the helpers move forward.
 * Answers are counted through the recording shadow of MediaController, whose static list setUp
 * clears.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Installing the shadow for every test makes media button dispatches go into the recorded list
 * instead of reaching a real session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallsTest.RecordingMediaController.class)
public class CallsTest {

    /**
     * Standard gravity in m/s^2. A reading of G on one axis means the phone rests with that axis
     * vertical: z = G is face up, z = -G is face down and y = G is upright.
     */
    private static final float G = 9.81f;

    private Application app;
    private AudioManager audio;
    /**
     * Sensor timestamp in nanoseconds. JUnit makes a new instance for each test, so it starts at
     * zero, and the helpers only ever add to it.
     */
    private long nanos;

    /** Records the key events sent to the media sessions, which the host does not deliver. */
    @Implements(MediaController.class)
    public static class RecordingMediaController extends ShadowMediaController {
        /**
         * Static because the shadow instances are created by Robolectric; setUp clears it, since
         * otherwise keys from earlier tests would carry over.
         */
        static final List<String> keys = new ArrayList<>();
        @RealObject
        private MediaController controller;

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
            // The entry holds the package, the action and the key code separated by spaces, which
            // is the exact form answered() compares against.
            keys.add(controller.getPackageName() + " " + keyEvent.getAction() + " " + keyEvent.getKeyCode());
            // Reports the event as handled.
            return true;
        }
    }

    /** A media session of a ringing call as the system's session list holds it. */
    private MediaController session(String packageName) {
        // A new MediaSession supplies a real token. The package name is then set on the shadow so
        // the code under test sees the chosen owner.
        MediaController controller = new MediaController(app, new MediaSession(app, "call").getSessionToken());
        shadowOf(controller).setPackageName(packageName);
        return controller;
    }

    /** Ends no call: counts the shakes that reach it. */
    public static class CountingOutgoingService extends OutgoingService {
        int shakes;

        @Override
        public void invoke() {
            shakes++;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Granted so that code reading the phone state, which callState sets, is allowed to do so.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Device.addSensors();
        RecordingMediaController.keys.clear();
        ShadowMediaSessionManager sessions = shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE));
        // The player session is listed first and telecom second; answered() fails if a key reaches
        // the player.
        sessions.addController(session("com.example.player"));
        sessions.addController(session("com.android.server.telecom"));
    }

    /**
     * Sets the call state that TelephonyManager reports to the code under test.
     */
    private void callState(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
    }

    /** SmartAnswer times its proximity readings by the wall clock. */
    private void later() throws InterruptedException {
        // Sleeps for real and moves the sensor clock by the same 350 ms, so the wall clock and the
        // event timestamps stay in step.
        Thread.sleep(350);
        nanos += 350_000_000L;
    }

    /** The key events the telecom session has received. */
    private static int answered() {
        // Every recorded key must be a headset-hook key-up sent to telecom, or the test fails
        // here. The returned size therefore counts only valid answers.
        for (String key : RecordingMediaController.keys) {
            assertEquals("com.android.server.telecom " + KeyEvent.ACTION_UP + " " + KeyEvent.KEYCODE_HEADSETHOOK, key);
        }
        return RecordingMediaController.keys.size();
    }

    private void tilt(float x, float y, float z) {
        Device.send(Sensor.TYPE_ACCELEROMETER, nanos, x, y, z);
    }

    private void distance(float cm) {
        Device.send(Sensor.TYPE_PROXIMITY, nanos, cm);
    }

    /** The phone lies face up on the table (far), then is picked up close to the face. */
    private void pickUpFromTable() throws InterruptedException {
        // Face up at 5 cm, which is the far end of the 5 cm range, then near at 0 cm 350 ms later.
        // This gives a far-to-near change while the phone is flat.
        tilt(0, 0, G);
        distance(5);
        later();
        tilt(0, 0, G);
        distance(0);
    }

    /** In a call, near the face the speaker goes off; face down the microphone is muted. */
    private void nearThenFaceDownRoutesAudio() {
        // 0 cm is the near end of the proximity range; z = -G then turns the screen to face down.
        distance(0);
        assertFalse(audio.isSpeakerphoneOn());
        tilt(0, 0, -G);
        assertTrue(audio.isMicrophoneMute());
    }

    private void shake() {
        // Twenty readings 20 ms apart over 380 ms, with x swinging between +25 and -25 and y at G.
        // Each reading has a magnitude of about sqrt(625 + 96.2) ≈ 26.9 m/s^2.
        for (int i = 0; i < 20; i++) {
            nanos += 20_000_000L;
            tilt(i % 2 == 0 ? 25 : -25, G, 0);
        }
    }

    private static void enableVoiceRecognition() {
        // Makes a service resolve for the RecognitionService intent, as on a device that offers
        // speech recognition.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.example.recognizer";
        info.serviceInfo.name = "Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
    }

    private static Bundle heard(String... texts) {
        // Packs the given phrases, in order, as the candidate list of a recognition result.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return bundle;
    }

    /**
     * Ringing starts the notification listener first and SmartAnswer second. Idle stops
     * SmartAnswer, then OutgoingService, and clears the speaker and mute that were set before.
     */
    @Test
    public void phoneStateStartsAndStopsTheCallServices() {
        audio.setSpeakerphoneOn(true);
        audio.setMicrophoneMute(true);
        new MyReceiver().onReceive(app, new Intent().putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(NotificationReceiverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(SmartAnswer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        new MyReceiver().onReceive(app, new Intent().putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals(SmartAnswer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(OutgoingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(audio.isMicrophoneMute());
    }

    @Test
    public void raisingTheRingingPhoneToTheEarAnswersOnceThroughTelecom() throws InterruptedException {
        // After the pick-up, the reading (9, 3, 0.5) still points mostly along x, so nothing is
        // answered. Two upright readings (0, G, 0) give exactly one answer, so the repeat does not
        // answer a second time.
        callState(TelephonyManager.CALL_STATE_RINGING);
        Robolectric.buildService(SmartAnswer.class).create();
        pickUpFromTable();
        tilt(9.0f, 3.0f, 0.5f);
        assertEquals(0, answered());

        tilt(0, G, 0);
        tilt(0, G, 0);
        assertEquals(1, answered());
    }

    @Test
    public void faceDownSilencesTheRingerUntilTheServiceEnds() throws InterruptedException {
        // At (0, 4.9, -8.5) the phone is about 30 degrees short of face down, since 4.9 ≈ G·sin30
        // and 8.5 ≈ G·cos30, and the ringer stays normal. At z = -G it goes silent without
        // answering. Destroying the service brings back normal mode and leaves no sensor listener
        // registered.
        callState(TelephonyManager.CALL_STATE_RINGING);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ServiceController<SmartAnswer> service = Robolectric.buildService(SmartAnswer.class).create();
        pickUpFromTable();
        tilt(0, 4.9f, -8.5f);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        tilt(0, 0, -G);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(0, answered());
        service.destroy();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(shadowOf(Device.sensors()).getListeners().isEmpty());
    }

    @Test
    public void inACallSpeakerFollowsDistanceAndFaceDownMutes() throws InterruptedException {
        // Off-hook with no pick-up: a far reading followed by an upright phone turns the speaker
        // on, and then the shared near and face-down checks run.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        Robolectric.buildService(SmartAnswer.class).create();
        tilt(0, 0, G);
        distance(5);
        later();
        tilt(0, G, 0);
        assertTrue(audio.isSpeakerphoneOn());

        nearThenFaceDownRoutesAudio();
    }

    @Test
    public void outgoingCallStartsItsServiceWhichRoutesAudioAndEndsOnShake() {
        // The dial string "*#06#" starts no service, while "5550100" starts OutgoingService.
        OutgoingDetect detect = new OutgoingDetect();
        detect.onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "*#06#"));
        assertNull(shadowOf(app).getNextStartedService());
        detect.onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550100"));
        assertEquals(OutgoingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The counting subclass is built so that a shake shows up as a count instead of ending a
        // call.
        ServiceController<CountingOutgoingService> controller = Robolectric.buildService(CountingOutgoingService.class).create();
        CountingOutgoingService service = controller.get();
        tilt(0, G, 0);
        assertTrue(audio.isSpeakerphoneOn());
        nearThenFaceDownRoutesAudio();

        shake();
        // Twenty strong readings give exactly one counted shake, not several.
        assertEquals(1, service.shakes);
        controller.destroy();
        assertTrue(shadowOf(Device.sensors()).getListeners().isEmpty());
    }

    @Test
    public void shakeNeedsAQuarterSecondOfMostlyStrongSamples() {
        // With a sensitivity of 13, a reading of 14 on x gives 196 > 169 and counts as strong,
        // while 12 gives 144 and does not.
        int[] shakes = {0};
        ShakeDetector detector = new ShakeDetector(() -> shakes[0]++);
        detector.start(Device.sensors());
        detector.setSensitivity(13);
        // Thirteen strong readings at 0 to 240 ms give no shake; the fourteenth, at 260 ms, gives
        // one.
        for (int i = 0; i <= 12; i++) {
            tilt(14, 0, 0);
            nanos += 20_000_000L;
        }
        assertEquals(0, shakes[0]);
        tilt(14, 0, 0);
        assertEquals(1, shakes[0]);

        // After the detection, 20 readings alternating 14 and 12 over 400 ms are half strong, and
        // no second shake is reported.
        for (int i = 0; i < 20; i++) {
            nanos += 20_000_000L;
            tilt(i % 2 == 0 ? 14 : 12, 0, 0);
        }
        assertEquals(1, shakes[0]);
    }

    /** Ending a call is the one step the host cannot take: a shake that got there would fail here. */
    @Test
    public void shakeEndsNoCallWhenNearOrWhenEndingIsOff() throws InterruptedException {
        // Both services run while proximity reads near (0 cm twice, 350 ms apart) and are shaken.
        // Then, with check5 false, they run again while it reads far and are shaken again.
        ServiceController<SmartAnswer> answer = Robolectric.buildService(SmartAnswer.class).create();
        ServiceController<OutgoingService> outgoing = Robolectric.buildService(OutgoingService.class).create();
        distance(0);
        later();
        distance(0);
        shake();
        answer.destroy();
        outgoing.destroy();

        // Writes to the same preferences file that the main screen saves its options in.
        MainActivityTest.prefs().edit().putBoolean("check5", false).apply();
        Robolectric.buildService(SmartAnswer.class).create();
        Robolectric.buildService(OutgoingService.class).create();
        distance(5);
        later();
        distance(5);
        shake();
    }

    @Test
    public void voiceCommandAnswersOnlyInTheFullVersion() {
        // Recognition is available but the full version is not unlocked, so no recognizer is
        // created. After the hidden click sequence, a new SmartAnswer starts one with "en-US". The
        // partial "Hi there" answers nothing, and "Answer it please" answers once.
        enableVoiceRecognition();
        callState(TelephonyManager.CALL_STATE_RINGING);
        Robolectric.buildService(SmartAnswer.class).create();
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        MainActivityTest.clickFullVersionSequence();
        Robolectric.buildService(SmartAnswer.class).create();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en-US", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(recognizer).triggerOnPartialResults(heard("Hi there"));
        assertEquals(0, answered());
        shadowOf(recognizer).triggerOnPartialResults(heard("Answer it please"));
        assertEquals(1, answered());
    }

    @Test
    public void finalResultsMustMatchExactlyOrRecognitionRestarts() {
        enableVoiceRecognition();
        MainActivityTest.clickFullVersionSequence();
        callState(TelephonyManager.CALL_STATE_RINGING);
        Robolectric.buildService(SmartAnswer.class).create();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();

        shadowOf(first).triggerOnResults(heard("answer it"));
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotSame(first, second);
        assertTrue(shadowOf(first).isDestroyed());

        shadowOf(second).triggerOnResults(heard("okay"));
        assertSame(second, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(0, answered());
    }

    @Test
    public void recognitionErrorsRestartOrToast() {
        MainActivityTest.clickFullVersionSequence();
        Robolectric.buildService(SmartAnswer.class).create();
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        enableVoiceRecognition();
        Robolectric.buildService(SmartAnswer.class).create();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();

        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotSame(first, second);
        shadowOf(second).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        SpeechRecognizer third = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotSame(second, third);

        shadowOf(third).triggerOnError(SpeechRecognizer.ERROR_SERVER);
        assertSame(third, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(app.getString(R.string.noServiceSpeech), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationListenerIsRegisteredForTheMediaSessions() {
        List<ResolveInfo> listeners = app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        assertEquals(1, listeners.size());
        assertEquals(NotificationReceiverService.class.getName(), listeners.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listeners.get(0).serviceInfo.permission);
    }
}
