/*
 * Robolectric tests for the splash and exit screens. Online, these screens fetch two app lists
 * from a local AppListServer that serves JSON files; offline, they fall back to JSON stored in
 * preferences. Either way they publish the lists, the approval flag and two links in static Common
 * fields, which setUp resets because every test and screen shares them. The helpers build the
 * states: serve starts the server, offline clears the network, connectivityChange broadcasts the
 * change that starts a load, and laidOut binds list items. The launcher, the back-to-exit flow,
 * push registration and rate-us are covered as well.
 */
package mobile.tools.gestureanswercall.air.callreceive.splashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.u.securekeys.SecureEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appliststub.AppListServer;
import mobile.tools.gestureanswercall.air.callreceive.Device;
import mobile.tools.gestureanswercall.air.callreceive.MainActivity;
import mobile.tools.gestureanswercall.air.callreceive.R;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.activity.ExitActivity;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.activity.PrivacyPolicyActivity;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.activity.SplashActivity;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.gcm.RegistrationIntentService;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {

    /**
     * App names in the order the sample JSON files under stubs/server list them.
     */
    private static final List<String> SPLASH_APPS = Arrays.asList("Flashlight Tools", "QR Scanner", "Unit Converter");
    private static final List<String> EXIT_APPS = Arrays.asList("Sound Meter", "Compass", "Level Tool");
    /**
     * The privacy and account links that splash.json carries.
     */
    private static final String PRIVACY = "https://example.com/privacy-policy.html";
    private static final String ACCOUNT = "https://play.google.com/store/apps/developer?id=Example+Tools";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private AppListServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The screens write these statics and no test clears them itself, so without this reset
        // one test's lists or approval would leak into the next.
        Common.splashAppList = new ArrayList<>();
        Common.exitAppList = new ArrayList<>();
        Common.isApproved = false;
        Common.accountLink = "";
        Common.privacyPolicy = "";
    }

    @After
    public void tearDown() {
        // Only the tests that call serve start a server.
        if (server != null) server.stop();
    }

    private static String sample(String name) throws Exception {
        // The path is relative to the working directory the tests run from.
        return new String(Files.readAllBytes(Paths.get("stubs/server", name)), "UTF-8");
    }

    /**
     * Each body goes into its own temporary file, and the server always listens on DEFAULT_PORT.
     * Only one server can run at a time, which is why tearDown stops it.
     */
    private void serve(String splashJson, String exitJson) throws Exception {
        File splash = folder.newFile();
        File exit = folder.newFile();
        Files.write(splash.toPath(), splashJson.getBytes("UTF-8"));
        Files.write(exit.toPath(), exitJson.getBytes("UTF-8"));
        server = new AppListServer(AppListServer.DEFAULT_PORT, splash.toPath(), exit.toPath());
        server.start();
    }

    private void offline() {
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void connectivityChange() {
        // The screens start loading on this broadcast; idling the main looper runs their receivers
        // before returning.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only children that are already bound are counted, and each one must be a TextView.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The app list of the screen, laid out so that its items are bound. */
    private static RecyclerView laidOut(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // measure(0, 0) passes unspecified sizes. The fixed layout then makes the RecyclerView
        // bind its items as children; without it the child count stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 600);
        return list;
    }

    private SplashActivity storedSplashOffline(String json) {
        // The JSON is stored under the splash key before the screen is built, so the offline path
        // finds it.
        Common.setPrefString(app, SecureEnvironment.getString("splash_json"), json);
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityChange();
        return splash;
    }

    /** The splash screen online, once it has fetched both served lists. */
    private SplashActivity splashOnline(String splashJson, String exitJson) throws Exception {
        serve(splashJson, exitJson);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityChange();
        // The fetch runs off the main thread, so this polls until both lists hold their three
        // sample apps.
        Device.waitFor(() -> Common.splashAppList.size() == 3 && Common.exitAppList.size() == 3);
        return splash;
    }

    @Test
    public void launcherIsSplashAndStartOpensMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.findViewById(R.id.ivStart).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineFetchesBothListsShowsSplashOneAndStoresTheJson() throws Exception {
        SplashActivity splash = splashOnline(sample("splash.json"), sample("exit.json"));

        RecyclerView list = laidOut(splash, R.id.rvSpalshAppList);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        assertEquals(SPLASH_APPS, shown(list));
        assertEquals(EXIT_APPS.get(0), Common.exitAppList.get(0).getAppName());
        // Fetched bodies are stored unchanged, ready for the offline path.
        assertEquals(sample("splash.json"), Common.getPrefString(app, SecureEnvironment.getString("splash_json")));
        assertEquals(sample("exit.json"), Common.getPrefString(app, SecureEnvironment.getString("exit_json")));

        // Tapping the second item, QR Scanner, opens that app's store page.
        list.getChildAt(1).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.qrscanner", store.getDataString());
    }

    @Test
    public void failedFetchGivesAnEmptyListAndStoresNothing() throws Exception {
        // One body is not JSON, and the other is JSON without the expected content.
        serve("<html>not json</html>", "{\"data\": 1}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityChange();
        RecyclerView list = splash.findViewById(R.id.rvSpalshAppList);
        // Once the list is visible, the short sleep and idle let any late callback land before the
        // test checks that nothing was filled.
        Device.waitFor(() -> list.getVisibility() == View.VISIBLE);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(Common.exitAppList.isEmpty());
        // Nothing was stored, and a missing key reads back as an empty string.
        assertEquals("", Common.getPrefString(app, SecureEnvironment.getString("splash_json")));
        assertEquals("", Common.getPrefString(app, SecureEnvironment.getString("exit_json")));
    }

    @Test
    public void offlineShowsTheStoredSplashJson() throws Exception {
        SplashActivity splash = storedSplashOffline(sample("splash.json"));

        assertEquals(SPLASH_APPS, shown(laidOut(splash, R.id.rvSpalshAppList)));
        assertEquals(View.GONE, splash.findViewById(R.id.nativeAdContainer).getVisibility());
        assertEquals(PRIVACY, Common.privacyPolicy);
        assertEquals(ACCOUNT, Common.accountLink);
        assertFalse(Common.isApproved);
        // Fields of the stored JSON are copied into preferences, for example the interstitial
        // unit.
        assertEquals("fb-inter-unit", Common.getPrefString(app, SecureEnvironment.getString("fb_inter")));
    }

    @Test
    public void approvalIsOnlyTheExactOne() throws Exception {
        // The key name is looked up rather than written literally.
        String approve = "\"" + SecureEnvironment.getString("approve") + "\": \"";
        // Only the exact value "1" approves; "11", tried next, leaves isApproved false.
        storedSplashOffline(sample("splash.json").replace(approve + "0\"", approve + "1\""));
        assertTrue(Common.isApproved);
        storedSplashOffline(sample("splash.json").replace(approve + "0\"", approve + "11\""));
        assertFalse(Common.isApproved);
    }

    @Test
    public void aMissingFieldSkipsEverythingAfterIt() throws Exception {
        // The trailing comma goes with the field so the JSON stays valid.
        String bannerField = "\"" + SecureEnvironment.getString("fb_banner") + "\": \"fb-banner-unit\",";
        String json = sample("splash.json");
        assertTrue(json.contains(bannerField));
        SplashActivity splash = storedSplashOffline(json.replace(bannerField, ""));

        // Parsing stops at the first missing field. The privacy link, read before the banner, is
        // set; the interstitial unit read after it stays empty, and the list stays hidden.
        assertEquals(PRIVACY, Common.privacyPolicy);
        assertEquals("", Common.getPrefString(app, SecureEnvironment.getString("fb_inter")));
        assertEquals(View.GONE, splash.findViewById(R.id.rvSpalshAppList).getVisibility());
    }

    @Test
    public void moreAppsAndPrivacyOpenTheLinksOfTheJson() throws Exception {
        opensTheLinks(storedSplashOffline(sample("splash.json")));
    }

    @Test
    public void onlineMoreAppsAndPrivacyOpenTheServedLinks() throws Exception {
        opensTheLinks(splashOnline(sample("splash.json"), sample("exit.json")));
    }

    @Test
    public void onlineLinksComeFromBothListsAndAnEmptyOrMissingOneKeepsTheHeldLink() throws Exception {
        String otherPrivacy = "https://example.com/exit-privacy.html";
        // The splash privacy value is emptied and the exit JSON's account-link key is renamed
        // away, while its privacy link is changed.
        splashOnline(sample("splash.json").replace("\"" + PRIVACY + "\"", "\"\""),
                sample("exit.json").replace("\"ac_link\"", "\"unused\"").replace(PRIVACY, otherPrivacy));
        // Privacy comes from the exit list, and the account link survives from the splash list: an
        // empty or missing value never overwrites a held link.
        assertEquals(otherPrivacy, Common.privacyPolicy);
        assertEquals(ACCOUNT, Common.accountLink);
    }

    /** More apps opens the account link, Privacy shows the privacy page. */
    private static void opensTheLinks(SplashActivity splash) {
        ShadowActivity shadow = shadowOf(splash);

        splash.findViewById(R.id.ivMoreApps).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(ACCOUNT, more.getDataString());

        splash.findViewById(R.id.ivPrivacy).performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        // The privacy page's content is a single WebView.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PRIVACY, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backOpensExitWithTheOnlineGridAndYesFinishesTheSplash() throws Exception {
        SplashActivity splash = splashOnline(sample("splash.json"), sample("exit.json"));

        splash.onBackPressed();
        ShadowActivity.IntentForResult forResult = shadowOf(splash).getNextStartedActivityForResult();
        // Back opens the exit screen for a result under request code 1010.
        assertEquals(1010, forResult.requestCode);
        assertEquals(ExitActivity.class.getName(), forResult.intent.getComponent().getClassName());

        // The grid shows the list the exit screen fetches itself, also when none is held yet.
        Common.exitAppList = new ArrayList<>();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, forResult.intent).setup().get();
        connectivityChange();
        // The exit screen fetches on its own, so the test waits until the adapter is set.
        Device.waitFor(() -> ((RecyclerView) exit.findViewById(R.id.rvExitAppList)).getAdapter() != null);
        RecyclerView grid = laidOut(exit, R.id.rvExitAppList);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(EXIT_APPS, shown(grid));

        exit.findViewById(R.id.ivYes).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // The result reaches the splash screen's onActivityResult; RESULT_OK finishes it.
        shadowOf(splash).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitOfflineShowsTheStoredExitJsonAndNoKeepsTheSplash() throws Exception {
        // Only the exit JSON is stored, and it alone supplies both links offline.
        Common.setPrefString(app, SecureEnvironment.getString("exit_json"), sample("exit.json"));
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        Intent intent = shadowOf(splash).getNextStartedActivityForResult().intent;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        connectivityChange();

        RecyclerView grid = laidOut(exit, R.id.rvExitAppList);
        assertEquals(EXIT_APPS, shown(grid));
        assertEquals(ACCOUNT, Common.accountLink);
        assertEquals(PRIVACY, Common.privacyPolicy);

        exit.findViewById(R.id.ivNo).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        shadowOf(splash).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // A cancelled exit leaves the splash screen running.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void pushRegistrationRunsOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first splash screen starts registration while no token is saved.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // The service sets isToken off the main thread, hence the wait.
        Device.waitFor(() -> Common.getPrefBoolean(app, "isToken"));
        assertTrue(Common.getPrefBoolean(app, "isToken"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Once the token is saved, a new splash screen starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void rateUsOpensTheStorePageOrToasts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.Rateus();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(splash).getNextStartedActivity().getDataString());

        // With no activity able to take the store intent, Rateus toasts instead of opening it.
        shadowOf(app).checkActivities(true);
        splash.Rateus();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
