/*
 * Settings screen that loads saved gesture options from the "mySharedPreferences" store into its
 * widgets and writes them back as the activity leaves. onCreate reads the proximity distance,
 * shake level, voice language label and three voice command words, sizes the distance slider to
 * the proximity sensor's range, and hands the sliders and language label to listener classes that
 * receive this activity. onPause saves only the two slider values, while onDestroy also saves the
 * three command texts. An AdMob interstitial is loaded at start and shown on back press, and a
 * banner is added when allowed.
 */
package mobile.tools.gestureanswercall.air.callreceive;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;
import java.util.Locale;

import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

public class Custom extends AppCompatActivity {

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    TextView proText, shakeText, voiceSetText, voiceLangText;
    SeekBar proSeekBar, shakeSeekBar;
    int proToastCount, shakeToastCount;
    String toastMessage, langName, langCode;
    int maxRange;
    SharedPreferences prefs;
    EditText command1Edit, command2Edit, command3Edit;

    Boolean donated;
    ArrayList languageNames;

    private InterstitialAd mInterstitialAdMob;

    /**
     * Turns a tag such as "en-US" into the locale's display name in the device's default language,
     * for example "English (United States)" on an English device; below Lollipop, where
     * Locale.forLanguageTag is unavailable, the tag comes back unchanged.
     */
    public String localeDisplayName(String languageTag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Locale.forLanguageTag(languageTag).getDisplayName();
        }
        return languageTag;
    }

    /**
     * Same conversion over a raw list whose elements are cast to String; below Lollipop the input
     * list itself is returned rather than a new one.
     */
    public ArrayList localeDisplayNames(ArrayList languageTags) {
        ArrayList out = new ArrayList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Object languageTag : languageTags) {
                out.add(Locale.forLanguageTag((String) languageTag).getDisplayName());
            }
        } else {
            return languageTags;
        }
        return out;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);


        /* Initial admob ad */
        initAdmobFullAd();
        // initAdmobFullAd must run first, because loadAdmobAd skips the request while
        // mInterstitialAdMob is still null.
        loadAdmobAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_custom);
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_custom);

        toastMessage = getString(R.string.customToast);

        proToastCount = 0;
        shakeToastCount = 0;

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor (Sensor.TYPE_PROXIMITY);
        // Without a proximity sensor maxRange keeps its default 0; otherwise the float range is
        // truncated, so 5.0 becomes 5 and 1.5 becomes 1.
        if (proximitySensor != null) maxRange = (int)proximitySensor.getMaximumRange();

        proSeekBar = (SeekBar)findViewById(R.id.seekBar_pro);
        shakeSeekBar = (SeekBar)findViewById(R.id.seekBar_shake);
        proText = (TextView)findViewById(R.id.textView_pro);
        shakeText = (TextView)findViewById(R.id.textView_shake);
        voiceSetText = (TextView)findViewById(R.id.textViewVoiceSet);
        voiceLangText = (TextView)findViewById(R.id.textViewVoiceLang);
        command1Edit =(EditText)findViewById(R.id.editTextCommand);
        command2Edit =(EditText)findViewById(R.id.editTextCommand2);
        command3Edit =(EditText)findViewById(R.id.editTextCommand3);

        // The maximum is set before saved progress is restored, so a stored distance above the
        // sensor range is clamped by the SeekBar to maxRange.
        proSeekBar.setMax(maxRange);

        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        if(prefs != null) {
            // First-run defaults are distance 1 and shake progress 2, which the label below shows
            // as level 3.
            proSeekBar.setProgress(prefs.getInt("seekBarProSet", 1));
            shakeSeekBar.setProgress(prefs.getInt("seekBarShakeSet", 2));

            // The default label is computed from "en-US", so its text depends on device locale and
            // API level.
            voiceLangText.setText(prefs.getString("textViewVoiceSetLang",  localeDisplayName("en-US")));

            command1Edit.setText(prefs.getString("editTextVoiceAction", "hello"));
            command2Edit.setText(prefs.getString("editTextVoiceAction2", "okay"));
            command3Edit.setText(prefs.getString("editTextVoiceAction3", "answer"));

            donated = prefs.getBoolean("donate", false);
        }

        // The shake label is one above the zero-based progress, e.g. progress 2 shows "3".
        proText.setText(proSeekBar.getProgress() + " cm");
        shakeText.setText("" + (shakeSeekBar.getProgress() + 1));

        // Listeners are attached after progress is restored, so restoring the saved values does
        // not reach them.
        proSeekBar.setOnSeekBarChangeListener(new DistanceSeekListener(this));
        shakeSeekBar.setOnSeekBarChangeListener(new ShakeSeekListener(this));
        voiceLangText.setOnClickListener(new LanguageClickListener(this));

        showBanner();
    }

    @Override
    public void onDestroy() {
        // Only here are the three command fields saved; apply updates the store in memory and
        // writes to disk in the background before the superclass teardown.
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("seekBarProSet",proSeekBar.getProgress());
        editor.putInt("seekBarShakeSet",shakeSeekBar.getProgress());

        editor.putString("editTextVoiceAction",String.valueOf(command1Edit.getText()));
        editor.putString("editTextVoiceAction2",String.valueOf(command2Edit.getText()));
        editor.putString("editTextVoiceAction3",String.valueOf(command3Edit.getText()));

        editor.apply();
        super.onDestroy();

    }


    @Override
    public void onPause() {
        // Only the slider positions are saved on pause; the voice language label is read but never
        // written by this class.
        prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("seekBarProSet",proSeekBar.getProgress());
        editor.putInt("seekBarShakeSet",shakeSeekBar.getProgress());
        editor.apply();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // An interstitial is shown only if approved and already loaded; the activity finishes
        // either way.
        showAdmobInterstitial();
        finish();
    }

    /* ADMOB interstitial */
    private void initAdmobFullAd() {
        mInterstitialAdMob = new InterstitialAd(this);
        // The unit id comes from Common.getPrefString using the name SecureEnvironment returns for
        // "admob_inter".
        mInterstitialAdMob.setAdUnitId(Common.getPrefString(this, SecureEnvironment.getString("admob_inter")));
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // A new ad is requested after each close so a later back press can show one.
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
        // Skipped while an ad is already loaded, so a ready ad is not replaced.
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showAdmobInterstitial() {
        if (!Common.isApproved) return;
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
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
