/*
 * Robolectric tests that drive the app's settings, sensor test, notification access, permission,
 * feedback and main screens through their views. They check the texts, toasts, saved preferences
 * and started intents that result. setUp installs fake sensors before every activity is built, and
 * Device.send feeds readings to them. MainActivityTest.prefs reads back what the screens saved.
 * The static Common.isApproved is shared with every screen, so the one test that sets it restores
 * it in a finally block.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application app;

    @Before
    public void setUp() {
        // Each test gets the application of its own Robolectric sandbox, so its receivers,
        // settings and grants do not carry over to the next test.
        app = RuntimeEnvironment.getApplication();
        // The sensors must exist before a screen is built, because the screens look them up while
        // being created; one test below removes the proximity sensor from this set.
        Device.addSensors();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsBarsShowTheirValuesToastOnceEachAndAreSaved() {
        ActivityController<Custom> controller = Robolectric.buildActivity(Custom.class).setup();
        Custom custom = controller.get();
        SeekBar distance = custom.findViewById(R.id.seekBar_pro);
        SeekBar shake = custom.findViewById(R.id.seekBar_shake);
        // With a proximity sensor the distance bar runs 0..5; without one its max is 0, as the
        // no-proximity test checks.
        assertEquals(5, distance.getMax());
        assertEquals("1 cm", text(custom, R.id.textView_pro));
        assertEquals("3", text(custom, R.id.textView_shake));
        assertEquals("hello", text(custom, R.id.editTextCommand));
        assertEquals("okay", text(custom, R.id.editTextCommand2));
        assertEquals("answer", text(custom, R.id.editTextCommand3));

        // Two moves of the same bar give a single toast, and the label follows the last value:
        // progress 3 shows "3 cm".
        distance.setProgress(4);
        distance.setProgress(3);
        assertEquals("3 cm", text(custom, R.id.textView_pro));
        assertEquals(1, ShadowToast.shownToastCount());
        // The shake label shows progress plus one: progress 4 shows "5". The second bar adds
        // exactly one more toast, so each bar toasts once.
        shake.setProgress(0);
        shake.setProgress(4);
        assertEquals("5", text(custom, R.id.textView_shake));
        assertEquals(2, ShadowToast.shownToastCount());

        SharedPreferences prefs = MainActivityTest.prefs();
        // After pause only the bar values are stored. The command texts are written later, at stop
        // or destroy, which is why the edit made after pause still reaches editTextVoiceAction2.
        controller.pause();
        assertEquals(3, prefs.getInt("seekBarProSet", -1));
        assertEquals(4, prefs.getInt("seekBarShakeSet", -1));
        assertNull(prefs.getString("editTextVoiceAction", null));
        ((EditText) custom.findViewById(R.id.editTextCommand2)).setText("pick up");
        controller.stop().destroy();
        assertEquals("pick up", prefs.getString("editTextVoiceAction2", null));
        assertEquals("answer", prefs.getString("editTextVoiceAction3", null));
    }

    @Test
    public void voiceLanguageIsPickedFromTheSupportedOnes() {
        // The receiver plays the speech recognizer's reply to the language-details broadcast;
        // setResultExtras hands the preference and the supported tags back to the screen's result
        // receiver.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle details = new Bundle();
                details.putString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
                details.putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
                        new ArrayList<>(Arrays.asList("en-US", "de-DE")));
                setResultExtras(details);
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
        Custom custom = Robolectric.buildActivity(Custom.class).setup().get();
        // The label shows the preferred tag by its display name, not the raw "en-US".
        assertEquals("English (United States)", text(custom, R.id.textViewVoiceLang));

        custom.findViewById(R.id.textViewVoiceLang).performClick();
        // Idling the main looper lets the dialog built on click be shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second supported tag, "de-DE", listed by display name.
        assertEquals("German (Germany)", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);

        // One pick stores both the tag and its display name under separate keys, updates the
        // label, toasts and closes the dialog.
        assertEquals("de-DE", MainActivityTest.prefs().getString("languagePreference2", null));
        assertEquals("German (Germany)", MainActivityTest.prefs().getString("textViewVoiceSetLang", null));
        assertEquals("German (Germany)", text(custom, R.id.textViewVoiceLang));
        assertEquals(custom.getString(R.string.customToast), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void testSensorsShowsLiveReadings() {
        TestSensors screen = Robolectric.buildActivity(TestSensors.class).setup().get();
        // Before any reading the proximity label already shows 5 cm.
        assertEquals("d = 5 cm", text(screen, R.id.textView_values_prox));
        // The arguments after the sensor type are the event's values, here x, y and z.
        Device.send(Sensor.TYPE_ACCELEROMETER, 0, 9.80665f, -0.004f, 1.5f);
        Device.send(Sensor.TYPE_PROXIMITY, 0, 3.7f);
        // Readings are rounded to two decimals: 9.80665 gives 9.81, and -0.004 gives 0.0 with its
        // sign gone.
        assertEquals("x = 9.81 m/s2 \ny = 0.0 m/s2 \nz = 1.5 m/s2", text(screen, R.id.textView_values_acc));
        // Proximity 3.7 shows as "3", so distance is cut to whole centimetres rather than rounded.
        assertEquals("d = 3 cm", text(screen, R.id.textView_values_prox));
    }

    @Test
    public void withoutAProximitySensorSettingsTestSensorsAndTheCallServiceStillRun() {
        // With no proximity sensor the default lookup returns null, and each screen and the
        // service must still start.
        shadowOf(Device.sensors()).removeSensor(Device.sensors().getDefaultSensor(Sensor.TYPE_PROXIMITY));
        Custom custom = Robolectric.buildActivity(Custom.class).setup().get();
        assertEquals(0, ((SeekBar) custom.findViewById(R.id.seekBar_pro)).getMax());
        TestSensors screen = Robolectric.buildActivity(TestSensors.class).setup().get();
        Device.send(Sensor.TYPE_ACCELEROMETER, 0, 0, 0, 9.81f);
        assertEquals("x = 0.0 m/s2 \ny = 0.0 m/s2 \nz = 9.81 m/s2", text(screen, R.id.textView_values_acc));
        // The test passes as long as creating the call service does not throw.
        Robolectric.buildService(SmartAnswer.class).create();
    }

    @Test
    public void notificationAccessSwitchFollowsTheSettingAndNextWarnsWhenOff() {
        AccessNotification access = Robolectric.buildActivity(AccessNotification.class).setup().get();
        Switch toggle = access.findViewById(R.id.switchAccessNoti);
        assertFalse(toggle.isChecked());
        assertEquals("NEXT", text(access, R.id.buttonAccessNoti));

        // Tapping the switch does not flip it; it opens the system notification listener settings
        // instead.
        toggle.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(access).getNextStartedActivity().getAction());
        // The platform keeps granted listeners as "package/class" component names in this secure
        // setting. Writing the service's name simulates the user granting access, and onResume
        // reads it back.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationReceiverService.class.getName());
        access.onResume();
        assertTrue(toggle.isChecked());

        // With access withdrawn, NEXT still moves on to the permission screen, after a toast, and
        // finishes this one.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        access.findViewById(R.id.buttonAccessNoti).performClick();
        assertEquals(PermissionActivity.class.getName(), shadowOf(access).getNextStartedActivity().getComponent().getClassName());
        assertEquals(access.getString(R.string.stringAccessNoti), ShadowToast.getTextOfLatestToast());
        assertTrue(access.isFinishing());
    }

    /** The system's answer to the last permission request. */
    private static void answer(PermissionActivity screen, int... results) {
        // Permission results are not delivered by themselves in tests, so this pushes one through
        // the activity-result path the framework uses for permission requests. The permission
        // names come from the last request and the results are paired with them in order.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                android.app.Activity.RESULT_OK, data);
    }

    @Test
    public void permissionSwitchesFollowGrantsRequestsAndResults() {
        // With the phone group granted up front, the phone switch starts on while the contacts
        // switch starts off.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Switch phone = screen.findViewById(R.id.switchPhone);
        Switch contact = screen.findViewById(R.id.switchContact);
        Switch microphone = screen.findViewById(R.id.switchMicrophone);
        assertTrue(phone.isChecked());
        assertFalse(contact.isChecked());

        contact.performClick();
        // The contacts switch asks for GET_ACCOUNTS alone.
        assertArrayEquals(new String[] {Manifest.permission.GET_ACCOUNTS},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        answer(screen, PackageManager.PERMISSION_GRANTED);
        assertTrue(contact.isChecked());

        microphone.performClick();
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestCode);
        // After an answer with no results the microphone switch still turns on, while the same
        // answer leaves the phone switch off.
        answer(screen);
        assertTrue(microphone.isChecked());
        microphone.performClick();
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertFalse(microphone.isChecked());

        phone.performClick();
        // Phone needs all its permissions: one denial among three keeps the switch off.
        answer(screen, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertFalse(phone.isChecked());
        phone.performClick();
        answer(screen);
        assertFalse(phone.isChecked());
        // The button toasts and finishes even while switches are off.
        screen.findViewById(R.id.buttonPermission).performClick();
        assertEquals(screen.getString(R.string.stringPermission), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackComposesAMailOrToastsWithoutClient() {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        ((EditText) feedback.findViewById(R.id.editText_subject)).setText("Shake");
        ((EditText) feedback.findViewById(R.id.editText_message_body)).setText("Works well");
        feedback.findViewById(R.id.button_compose).performClick();

        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"support@app-feedback.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Shake", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));

        // From here on startActivity throws ActivityNotFoundException for intents nothing
        // resolves, and the screen catches it to toast no_client_set.
        shadowOf(app).checkActivities(true);
        feedback.findViewById(R.id.button_compose).performClick();
        assertEquals(feedback.getString(R.string.no_client_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApprovedBannerTakesNoRoomFromTheScreens() {
        // The approval flag is static and read by every screen, so it is reset in finally to keep
        // later tests unapproved.
        Common.isApproved = true;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Custom custom = Robolectric.buildActivity(Custom.class).setup().get();
            TestSensors sensors = Robolectric.buildActivity(TestSensors.class).setup().get();
            assertEquals(1, ((ViewGroup) main.findViewById(R.id.adMobView)).getChildCount());
            for (View view : new View[] {main.findViewById(R.id.button), custom.findViewById(R.id.editTextCommand3),
                    sensors.findViewById(R.id.textView_values_prox)}) {
                // A positive height on each key view shows that the banner has not squeezed it out
                // of its screen.
                assertTrue(view.getHeight() > 0);
            }
        } finally {
            Common.isApproved = false;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dialogScreensShowTheirLabelOnOneLineAndWholeButtons() {
        AccessNotification access = Robolectric.buildActivity(AccessNotification.class).setup().get();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(1, ((TextView) access.findViewById(R.id.switchAccessNoti)).getLineCount());
        for (View button : new View[] {access.findViewById(R.id.buttonAccessNoti),
                permission.findViewById(R.id.buttonPermission)}) {
            assertTrue(button.getHeight() >= button.getMinimumHeight());
        }
    }
}
