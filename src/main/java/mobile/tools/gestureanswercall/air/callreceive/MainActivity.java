/*
 * Main screen with six checkboxes whose states are kept in the "mySharedPreferences" store under
 * the keys check to check6. Each checkbox click shows a toast and saves all six states, and
 * onDestroy saves them again and clears the first-start flag, so AccessNotification opens
 * automatically on Lollipop and later until the activity has been destroyed once. The options menu
 * leads to the settings, permission, sensor test and feedback screens. An AdMob interstitial is
 * loaded in onCreate and reloaded after each close, a Facebook interstitial is requested on every
 * resume, and a banner is added when Common.isApproved allows it.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.u.securekeys.SecureEnvironment;

import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6;
    Button actionButton;
    SharedPreferences prefs;
    TextView statusText;

    /**
     * Ids of the clicked checkboxes, concatenated as decimal strings; it is reset only in
     * onCreate.
     */
    String pressSequence;
    /**
     * Boxed Booleans; donated stays null until onCreate reads it from the preferences, and onClick
     * unboxes it.
     */
    Boolean donated, firstStart;

    /* FACEBOOK variable */
    private InterstitialAd interstitialAd;

    /* ADMOB variable */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    public void onClick(View v) {
        Toast.makeText(getApplicationContext(), getString(R.string.mainToast), Toast.LENGTH_SHORT).show();

        // All six states are written on every click, not only the clicked box, so after apply the
        // store matches the screen.
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("check",checkBox1.isChecked());
        editor.putBoolean("check2",checkBox2.isChecked());
        editor.putBoolean("check3",checkBox3.isChecked());
        editor.putBoolean("check4",checkBox4.isChecked());
        editor.putBoolean("check5",checkBox5.isChecked());
        editor.putBoolean("check6",checkBox6.isChecked());

        // While not donated, each click appends the clicked view's id to pressSequence, which is
        // compared with a fixed concatenation of ten checkbox ids; an exact match stores donate as
        // true. Because pressSequence only grows, the match must begin with the first click after
        // onCreate.
        if (!donated) {
            String stringPro = String.valueOf(R.id.checkBox) + String.valueOf(R.id.checkBox3) + String.valueOf(R.id.checkBox5) +
                    String.valueOf(R.id.checkBox2) + String.valueOf(R.id.checkBox4) + String.valueOf(R.id.checkBox2) +
                    String.valueOf(R.id.checkBox4) + String.valueOf(R.id.checkBox) + String.valueOf(R.id.checkBox3) +
                    String.valueOf(R.id.checkBox5);
            Log.d("L: stringPro = ", stringPro);
            pressSequence = pressSequence + String.valueOf(v.getId());
            Log.d("L: newStringPro = ", pressSequence);
            if (stringPro.equals(pressSequence)) {
                // The new flag takes effect only on the next onCreate, where donated is read.
                editor.putBoolean("donate", true);
                Toast.makeText(getApplicationContext(), "Restart app to get full version!", Toast.LENGTH_LONG).show();
            }
        }
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /* load admob full ad */
        initAdmobInterstitial(this);
        // The interstitial is created before this first load; loadAdmobInterstitial skips the
        // request while the field is null.
        loadAdmobInterstitial();

       /* load facebook full ads */
       initFBInterstitial(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);

        pressSequence = "";

        checkBox1 = (CheckBox) findViewById(R.id.checkBox);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
        checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
        checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
        statusText = (TextView) findViewById(R.id.textView);

        actionButton = (Button) findViewById(R.id.button);
        actionButton.setOnClickListener(new ActionButtonListener(this));

        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        checkBox3.setOnClickListener(this);
        checkBox4.setOnClickListener(this);
        checkBox5.setOnClickListener(this);
        checkBox6.setOnClickListener(this);

        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        // Defaults to true, so AccessNotification opens on each launch until onDestroy stores
        // false; below Lollipop it is never opened from here.
        firstStart = prefs.getBoolean("theFirstStartApp", true);
        if (firstStart && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(new Intent(this, AccessNotification.class));
        }

        // All six checkboxes default to checked when nothing has been saved.
        if(prefs != null) {
            checkBox1.setChecked(prefs.getBoolean("check", true));
            checkBox2.setChecked(prefs.getBoolean("check2", true));
            checkBox3.setChecked(prefs.getBoolean("check3", true));
            checkBox4.setChecked(prefs.getBoolean("check4", true));
            checkBox5.setChecked(prefs.getBoolean("check5", true));
            checkBox6.setChecked(prefs.getBoolean("check6", true));
            donated = prefs.getBoolean("donate", false);
        }

        // checkBox6's label is replaced in code after the layout is inflated.
        checkBox6.setText(getText(R.string.check62));

        showBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Shows the AdMob ad only if it has already loaded; the activity finishes either way.
        showAdmobInterstitial();
        finish();
    }

    @Override
    public void onDestroy() {
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("check",checkBox1.isChecked());
        editor.putBoolean("check2",checkBox2.isChecked());
        editor.putBoolean("check3",checkBox3.isChecked());
        editor.putBoolean("check4",checkBox4.isChecked());
        editor.putBoolean("check5",checkBox5.isChecked());
        editor.putBoolean("check6",checkBox6.isChecked());
        // Storing false here is what ends the automatic AccessNotification launch on later starts.
        editor.putBoolean("theFirstStartApp", false);
        editor.apply();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home takes the same ad-then-finish path as the back key. Settings and sensor test start
        // their screen first and then try to show an interstitial, the Facebook one for settings
        // and the AdMob one for the sensor test; feedback starts without an ad.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, Custom.class));
                showFBInterstitial();
                return true;
            case R.id.action_check_permissiion:
                // The permission screen is opened only from Lollipop on; older versions get a
                // toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(new Intent(this, AccessNotification.class));
                } else {
                    Toast.makeText(getApplicationContext(), getText(R.string.per_android4), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_test_sensor:
                startActivity(new Intent(this, TestSensors.class));
                showAdmobInterstitial();
                return true;
            case R.id.action_feedback:
                startActivity(new Intent(this, Feedback.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A Facebook ad is requested on each resume unless one is already loaded.
        loadFBInterstitial();
    }

    /* ADMOB interstitial */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        // The unit id comes from Common.getPrefString using the name SecureEnvironment returns for
        // "admob_inter".
        mInterstitialAd.setAdUnitId(Common.getPrefString(this, SecureEnvironment.getString("admob_inter")));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next ad as soon as the shown one is closed.
                loadAdmobInterstitial();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    private void loadAdmobInterstitial() {
        // Unlike loadFBInterstitial, this requests a new ad even when one is already loaded.
        if (mInterstitialAd != null)
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // Unlike the banner, this interstitial is not gated on Common.isApproved.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /* facebook interstitial */
    private void initFBInterstitial(Context context) {
        // The placement id comes from Common.getPrefString with the SecureEnvironment value for
        // "fb_inter"; all listener callbacks are empty, so new requests come only from onResume.
        interstitialAd = new InterstitialAd(this, Common.getPrefString(this, SecureEnvironment.getString("fb_inter")));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }

    private void loadFBInterstitial() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Public, unlike the other ad helpers; it shows an ad only when one has already loaded.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    private void showBanner() {
        // Builds a standard banner in code, starts its load and adds it to the adMobView
        // container; nothing is added when Common.isApproved is false.
        if (!Common.isApproved) return;
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Common.getPrefString(this, SecureEnvironment.getString("admob_banner")));
        RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.adMobView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        adContainer.addView(mAdView);
    }

}
