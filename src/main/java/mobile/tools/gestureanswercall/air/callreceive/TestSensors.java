/*
 * Shows live accelerometer and proximity readings on a screen with a toolbar Up button, and
 * surrounds that screen with AdMob ads. onCreate requests an interstitial, registers this activity
 * as listener for both sensors and adds a banner. onSensorChanged then writes each new reading
 * into one of two text views, and onDestroy removes the listener. The banner and the interstitial
 * appear only while Common.isApproved is set, and Back first tries the interstitial, then
 * finishes.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.u.securekeys.SecureEnvironment;

import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

public class TestSensors extends AppCompatActivity implements SensorEventListener {

    private TextView accelerationText;
    private TextView proximityText;
    /**
     * Last accelerometer readings per axis, rounded to two decimals in onSensorChanged.
     */
    double accelerationX;
    double accelerationY;
    double accelerationZ;

    int proximityValue;

    private SensorManager sensorManager;
    Sensor accelerometerSensor, proximitySensor;

    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_sensors);

        // The interstitial is built and its first load requested here, so it may be ready by the
        // time Back is pressed; loadAdmobAd does nothing unless initAdmobFullAd has run first.
        initAdmobFullAd();
        loadAdmobAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_test_sensors);
        setSupportActionBar(toolbar);

        // Enable the Up button
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.action_test_sensor);

        accelerationText = (TextView) findViewById(R.id.textView_values_acc);
        proximityText = (TextView) findViewById(R.id.textView_values_prox);

        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Until the first proximity event arrives, the text shows the sensor's maximum range,
        // truncated to whole centimetres; with no proximity sensor the text keeps whatever the
        // layout set.
        if (proximitySensor != null) proximityText.setText("d = " + (int) proximitySensor.getMaximumRange() + " cm");
        // SENSOR_DELAY_GAME asks for a fairly fast update rate; both registrations feed the same
        // onSensorChanged, which tells the events apart by sensor type.
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_GAME);

        showBanner();
    }


    @Override
    public void onDestroy()
    {
        sensorManager.unregisterListener(this); // unregister this class from the SensorManager listeners
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Rounds to two decimals: 9.80665 times 100 is 980.665, Math.round gives 981, and
            // dividing by 100.0 gives 9.81.
            accelerationX = Math.round(event.values[0] *100.0)/100.0;
            accelerationY = Math.round(event.values[1]*100.0)/100.0;
            accelerationZ = Math.round(event.values[2]*100.0)/100.0;
            accelerationText.setText("x = " + accelerationX + " m/s2 \ny = " + accelerationY + " m/s2 \nz = " + accelerationZ + " m/s2");
        }

        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // The int cast drops the fraction, so a reading of 4.9 shows as 4 cm.
            proximityValue = (int)event.values[0];
            proximityText.setText("d = " + proximityValue + " cm");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        // The ad shows only when approved and already loaded; finish runs either way, so Back
        // always closes the screen.
        showAdmobInterstitial();
        finish();
    }

    /**
     * AdMob FullScreen Ad
     */
    private void initAdmobFullAd() {
        mInterstitialAdMob = new InterstitialAd(TestSensors.this);
        mInterstitialAdMob.setAdUnitId(Common.getPrefString(TestSensors.this, SecureEnvironment.getString("admob_inter")));

        // Only onAdClosed does work here: it requests a new ad so a shown interstitial is
        // replaced; the other overrides keep the default behaviour.
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    private void loadAdmobAd() {
        // Skips the request while an ad is already loaded, so a ready ad is not thrown away.
        if (null != mInterstitialAdMob && !mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showAdmobInterstitial() {
        if (!Common.isApproved) {
            return;
        }

        if (null != mInterstitialAdMob && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Display the Ad Banner
     */
    private void showBanner() {

        if (!Common.isApproved) {
            return;
        }

        AdView mAdView = new AdView(TestSensors.this);
        mAdView.setAdSize(AdSize.BANNER);
        // The ad unit id is read from preferences under a key supplied by SecureEnvironment, the
        // same way the interstitial id is found; the banner is then placed in the adMobView
        // container.
        mAdView.setAdUnitId(Common.getPrefString(TestSensors.this, SecureEnvironment.getString("admob_banner")));
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adMobView);
        AdRequest adRequest = new AdRequest.
                Builder().
                build();
        mAdView.loadAd(adRequest);
        adContainer.addView(mAdView);
    }
}
