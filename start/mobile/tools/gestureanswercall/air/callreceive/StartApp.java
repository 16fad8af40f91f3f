/*
 * Checks that the app starts: it serves stubbed app lists over local HTTP, gives the shadow
 * SensorManager two sensors, launches the manifest's launcher activity and renders its screen to a
 * PNG. The broadcast step depends on state shared through Common, whose static splash and exit
 * lists the polling loop reads until the app fills them.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import appliststub.AppListServer;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

/**
 * The start: runs the app in its host, Robolectric, on a device with a proximity sensor and an
 * accelerometer, with the app-list stand-in server serving stubs/server/*.json. It launches the
 * manifest's launcher activity, lets the connectivity broadcast fetch the app lists, and writes
 * that screen to target/start-screen.png.
 *
 * <p>Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before any activity exists, so a fetch triggered later already
        // finds it listening.
        AppListServer server = new AppListServer(AppListServer.DEFAULT_PORT,
                Paths.get("stubs/server/splash.json"), Paths.get("stubs/server/exit.json"));
        server.start();
        // The finally block stops the server even when the launch or rendering throws, which frees
        // the port for the next run.
        try {
            Application app = RuntimeEnvironment.getApplication();
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            // Sensors are registered before the activity is built, so they already exist whenever
            // the app looks them up.
            Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
            shadowOf(proximity).setMaximumRange(5f);
            shadowOf(sensors).addSensor(proximity);
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its window
            // has been laid out and the decor view has a size.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Started " + launcher.getName());

            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The loop waits at most 100 × 50 ms = 5 s, idling the main looper each round so
            // posted work runs. On timeout it goes on and prints whatever sizes it has.
            for (int i = 0; i < 100 && (Common.splashAppList.isEmpty() || Common.exitAppList.isEmpty()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("App lists: splash " + Common.splashAppList.size() + ", exit " + Common.exitAppList.size());

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
