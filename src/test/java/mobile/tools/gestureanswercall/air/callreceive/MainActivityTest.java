/*
 * Robolectric tests of the main screen: checkbox options saved on click and restored on the next
 * launch, the first-start jump to AccessNotification, the hidden click sequence that sets
 * "donate", menu navigation, and the guide button. CallsTest also uses prefs() and
 * clickFullVersionSequence to change options and to unlock voice answering before it builds
 * services.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Ten clicks in this exact order. Each of the five boxes is clicked twice, so every box ends
     * in the state it started in even though the sequence has been entered.
     */
    static final int[] FULL_VERSION_CLICKS = {R.id.checkBox, R.id.checkBox3, R.id.checkBox5, R.id.checkBox2,
            R.id.checkBox4, R.id.checkBox2, R.id.checkBox4, R.id.checkBox, R.id.checkBox3, R.id.checkBox5};

    /**
     * The named preferences file the app writes, read directly so a test can see what a click
     * saved or write an option before a service starts.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
    }

    /** The user's way to the full version: the hidden click sequence on the main screen. */
    static MainActivity clickFullVersionSequence() {
        // setup() runs create, start and resume, so the views exist and their click listeners are
        // set before the clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : FULL_VERSION_CLICKS) {
            main.findViewById(id).performClick();
        }
        return main;
    }

    private static String next(ShadowActivity activity) {
        // Throws NullPointerException when no activity was started, which fails the test.
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void optionsAreSavedOnClickAndRestoredAndTheFirstStartOpensAccess() {
        // First launch: AccessNotification is started, and checkBox6 is checked with the check62
        // text.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AccessNotification.class.getName(), next(shadowOf(first.get())));
        assertTrue(((CheckBox) first.get().findViewById(R.id.checkBox6)).isChecked());
        assertEquals(first.get().getString(R.string.check62),
                ((TextView) first.get().findViewById(R.id.checkBox6)).getText().toString());

        // Unchecking checkBox3 saves check3 as false, leaves check4 true and shows the mainToast
        // message.
        first.get().findViewById(R.id.checkBox3).performClick();
        assertFalse(prefs().getBoolean("check3", true));
        assertTrue(prefs().getBoolean("check4", false));
        assertEquals(first.get().getString(R.string.mainToast), ShadowToast.getTextOfLatestToast());
        // After teardown theFirstStartApp is false, so the second launch starts no activity and
        // restores checkBox3 as unchecked.
        first.pause().stop().destroy();
        assertFalse(prefs().getBoolean("theFirstStartApp", true));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((CheckBox) second.findViewById(R.id.checkBox3)).isChecked());
        assertTrue(((CheckBox) second.findViewById(R.id.checkBox)).isChecked());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void theHiddenSequenceSetsDonate() {
        // The full sequence saves donate as true and shows the restart toast.
        clickFullVersionSequence();
        assertTrue(prefs().getBoolean("donate", false));
        assertEquals("Restart app to get full version!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongClickRulesTheSequenceOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A checkBox6 click before the sequence rules it out, so donate stays false after the same
        // ten clicks.
        main.findViewById(R.id.checkBox6).performClick();
        for (int id : FULL_VERSION_CLICKS) {
            main.findViewById(id).performClick();
        }
        assertFalse(prefs().getBoolean("donate", false));
    }

    @Test
    public void menuOpensEachScreenAndUpFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // Drops the AccessNotification start from the first launch, so next() sees only what the
        // menu opens.
        shadow.getNextStartedActivity();
        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(Custom.class.getName(), next(shadow));
        shadow.clickMenuItem(R.id.action_check_permissiion);
        assertEquals(AccessNotification.class.getName(), next(shadow));
        shadow.clickMenuItem(R.id.action_test_sensor);
        assertEquals(TestSensors.class.getName(), next(shadow));
        shadow.clickMenuItem(R.id.action_feedback);
        assertEquals(Feedback.class.getName(), next(shadow));
        // Home finishes the activity instead of starting one.
        shadow.clickMenuItem(android.R.id.home);
        assertTrue(main.isFinishing());
    }

    @Test
    public void actionButtonOpensTheGuide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Same drain of the first-launch start before the button click.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.button).performClick();
        assertEquals(Guide.class.getName(), next(shadowOf(main)));

        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        // The guide's first child under the content root is the TextView that holds guide_text.
        TextView text = (TextView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(guide.getString(R.string.guide_text), text.getText().toString());
    }
}
