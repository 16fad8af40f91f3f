/*
 * Runs the launch screen: it prepares ads, shows a horizontal list of promoted apps, and routes
 * the user into the app, to a privacy page, to an external link, or to an exit screen. While the
 * activity is resumed, a NetworkChangeReceiver built with this activity listens for connectivity
 * broadcasts; setNetworkdetail then picks an online or offline path. Online, app lists are
 * requested from AppListJSONParser and come back through OnAppListReceived, which stores them in
 * Common's static lists and fills the RecyclerView. Offline, the list and the ad unit ids are
 * rebuilt from JSON cached in preferences. Common.isApproved, which the offline path sets, gates
 * each interstitial and banner display.
 */
package mobile.tools.gestureanswercall.air.callreceive.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;
import java.util.List;

import mobile.tools.gestureanswercall.air.callreceive.MainActivity;
import mobile.tools.gestureanswercall.air.callreceive.R;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.adapter.AppListAdapter;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.gcm.RegistrationIntentService;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.model.AppList;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.parser.AppListJSONParser;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.reciever.NetworkChangeReceiver;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AppListJSONParser.AppListListener so the parser can hand results to
 * OnAppListReceived, and View.OnClickListener for the three image buttons wired in init.
 */
public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener,View.OnClickListener {

    private RecyclerView rvSpalshAppList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Created on the first setRecyclerView call and reused afterwards through resetAppList, so the
     * RecyclerView keeps a single adapter.
     */
    private AppListAdapter objAppListAdapter;
    private RelativeLayout rlMain;
    private int widthScreen, heightScreen;
    private LinearLayout nativeAdContainer;

    private NativeAd nativeAd;
    private LinearLayout adView;
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private AppListJSONParser objAppListJSONParser;
    /**
     * Tracks the Facebook interstitial. -1 means no usable ad object, either before any init or
     * after a load error. 0 means an object exists and may request an ad. 1 means a request was
     * issued. Trace: onCreate sets 0 and then 1; an error sets -1; the next online
     * setNetworkdetail rebuilds the object (0) and loads again (1).
     */
    private int isFbLoad = -1;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private ImageView ivStart, ivMoreApps, ivPrivacy, ivShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Init must come before load, because loadFBInterstitialAd does nothing while
        // interstitialAdFB is null or isFbLoad is not 0.
        initFBInterstitialAd();
        loadFBInterstitialAd();
        init();

        // The registration service is started on each launch while the "isToken" preference reads
        // false.
        if (!Common.getPrefBoolean(SplashActivity.this, "isToken")) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Finds the views and registers this activity as their click listener. The horizontal layout
     * manager is only attached to the RecyclerView when setRecyclerView first builds the adapter.
     */
    private void init() {
        objAppListJSONParser = new AppListJSONParser();
        Display display = getWindowManager().getDefaultDisplay();
        widthScreen = display.getWidth();
        heightScreen = display.getHeight();
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        rvSpalshAppList = (RecyclerView) findViewById(R.id.rvSpalshAppList);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        ivStart = (ImageView)findViewById(R.id.ivStart);
        ivStart.setOnClickListener(this);

        ivMoreApps = (ImageView)findViewById(R.id.ivMoreApps);
        ivMoreApps.setOnClickListener(this);

        ivPrivacy = (ImageView)findViewById(R.id.ivPrivacy);
        ivPrivacy.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())  {
            // MainActivity is started first, and the interstitial is shown over it only if the app
            // is approved and an ad has already loaded; otherwise the user just moves on.
            case R.id.ivStart :
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                showFBInterstitial();
                break;
            case R.id.ivMoreApps :
                moreapp();
                break;
            case R.id.ivPrivacy :
                PrivacyPolicy();
                break;
        }

    }

    /**
     * A fresh receiver is created and registered on every resume, and onPause unregisters it, so
     * connectivity callbacks only arrive while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Called with the current connectivity state. Online, it builds a new NativeAd on each call.
     * It recreates the interstitial only after an error (isFbLoad -1), shows any cached splash
     * list at once, requests a fresh splash list, and requests the exit list only while that list
     * is empty. Offline, it hides the ad area and falls back to showMoreApps.
     */
    public void setNetworkdetail() {
        if (Common.CheckNet(this)) {
            showNativeAd();
            if (isFbLoad == -1) {
                initFBInterstitialAd();
            }
            loadFBInterstitialAd();
            nativeAdContainer.setVisibility(View.VISIBLE);
            if (Common.splashAppList.size() > 0)
                setRecyclerView(Common.splashAppList);

            requestAppList(false);
            if (Common.exitAppList.size() <= 0)
                requestAppList(true);
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            showMoreApps();
        }
    }

    /**
     * The flag is passed through to SelectAllApps, and the result returns to OnAppListReceived
     * with the same flag, which decides which Common list receives it.
     */
    private void requestAppList(boolean isParsingForExitPage) {
        if (isParsingForExitPage) {
            objAppListJSONParser.SelectAllApps(this, isParsingForExitPage);
        } else {
            objAppListJSONParser.SelectAllApps(this, isParsingForExitPage);
        }
    }

    /**
     * The placement id is read from preferences, which showMoreApps fills from the cached JSON.
     * Load errors are ignored, so the container keeps whatever it showed before.
     */
    private void showNativeAd() {
        nativeAd = new NativeAd(this, Common.getPrefString(SplashActivity.this,
                SecureEnvironment.getString("fb_native")));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops any earlier view registration and replaces the container's contents with a
                // freshly inflated ad_unit layout, so repeated loads do not stack ad views.
                nativeAdContainer.setVisibility(View.VISIBLE);
                if (null != nativeAd) {
                    nativeAd.unregisterView();
                }
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                if (null != nativeAdContainer) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adView);
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);


                // This container is looked up in the activity's own layout, not in the inflated
                // adView.
                LinearLayout adChoicesContainer =
                        (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                // Only the title and the call-to-action button are registered as click targets,
                // against the whole container.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(nativeAdContainer,clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Reads the cached JSON, which is expected to hold an "app_data" object and an "app_list"
     * array; an empty string does nothing. getJSONObject and getString throw JSONException for a
     * missing key, so one absent field skips every later step, including the app list, and only
     * prints the stack trace.
     */
    private void showMoreApps() {
        String jsonApps = Common.getPrefString(SplashActivity.this,
                SecureEnvironment.getString("splash_json"));
        if (!TextUtils.isEmpty(jsonApps)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonApps);
                JSONObject adsObject = jsonObject.getJSONObject("app_data");
                if (adsObject != null) {
                    Common.privacyPolicy = adsObject.getString(SecureEnvironment.getString("privacy"));
                    Common.accountLink = adsObject.getString(SecureEnvironment.getString("account"));
                    // Approval is true only when the field equals "1"; for example "0" or "" gives
                    // false.
                    if (adsObject.getString(SecureEnvironment.getString("approve")) != null &&
                            !adsObject.getString(SecureEnvironment.getString("approve")).equals("")
                            && adsObject.getString(SecureEnvironment.getString("approve")).equals("1")){
                        Common.isApproved = true;

                    }else {
                        Common.isApproved = false;
                    }
                    // Each ad unit id is stored in preferences under the same key it is read with
                    // later, which is how the ad setup methods pick up the latest values.
                    Common.setPrefString(SplashActivity.this, SecureEnvironment.getString("fb_banner"),
                            adsObject.getString(SecureEnvironment.getString("fb_banner")));
                    Common.setPrefString(SplashActivity.this, SecureEnvironment.getString("fb_inter"),
                            adsObject.getString(SecureEnvironment.getString("fb_inter")));
                    Common.setPrefString(SplashActivity.this, SecureEnvironment.getString("fb_native"),
                            adsObject.getString(SecureEnvironment.getString("fb_native")));

                    Common.setPrefString(SplashActivity.this, SecureEnvironment.getString("admob_inter"),
                            adsObject.getString(SecureEnvironment.getString("admob_inter")));
                    Common.setPrefString(SplashActivity.this, SecureEnvironment.getString("admob_native"),
                            adsObject.getString(SecureEnvironment.getString("admob_native")));
                    Common.setPrefString(SplashActivity.this, SecureEnvironment.getString("admob_banner"),
                            adsObject.getString(SecureEnvironment.getString("admob_banner")));

                    Common.setPrefString(SplashActivity.this, SecureEnvironment.getString("admob_video"),
                            adsObject.getString(SecureEnvironment.getString("admob_video")));
                }

                JSONArray jsonMainNode = jsonObject.getJSONArray("app_list");
                ArrayList<AppList> splashAppList;
                // An empty array leaves the currently shown list untouched.
                if (jsonMainNode.length() != 0) {
                    splashAppList = new ArrayList<AppList>();
                    splashAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonMainNode);
                    setRecyclerView(splashAppList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the in-app PrivacyPolicyActivity rather than a URL.
     */
    public void PrivacyPolicy(){
        startActivity(new Intent(SplashActivity.this, PrivacyPolicyActivity.class));
    }

    /**
     * Opens this package's store page from getPackageName; if no app can handle the view intent, a
     * toast is shown instead of crashing.
     */
    public void Rateus() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens Common.accountLink, which the offline path fills from the cached JSON; the same toast
     * fallback applies when no handler exists.
     */
    private void moreapp() {
        Uri uri = Uri.parse(Common.accountLink);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes the list visible. The first call builds the adapter with false as its third argument;
     * later calls only swap its data.
     */
    private void setRecyclerView(ArrayList<AppList> appList) {
        rvSpalshAppList.setVisibility(View.VISIBLE);

        if (objAppListAdapter == null) {
            objAppListAdapter = new AppListAdapter(SplashActivity.this, appList, false);
            rvSpalshAppList.setLayoutManager(linearLayoutManager);
            rvSpalshAppList.setAdapter(objAppListAdapter);
        } else {
            objAppListAdapter.resetAppList(appList);
        }
    }


    /**
     * A null result is replaced with an empty list, so Common's lists are never left null by this
     * callback. Exit lists are only stored. Splash lists are also displayed, and a native ad is
     * started if none has been created yet, for example when the list arrives before any online
     * setNetworkdetail call.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isParsingForExitPage) {
        if (isParsingForExitPage) {
            if (appList != null) {
                Common.exitAppList = appList;
            } else {
                Common.exitAppList = new ArrayList<AppList>();
            }
        } else {
            if (appList != null) {
                Common.splashAppList = appList;
            } else {
                Common.splashAppList = new ArrayList<AppList>();
            }
            setRecyclerView(Common.splashAppList);

            if (nativeAd == null)
                showNativeAd();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 matches the request code used in onBackPressed. RESULT_OK from ExitActivity closes
        // the splash screen; any other result keeps it open.
        if (resultCode == RESULT_OK && requestCode == 1010) {
            finish();
        }
    }


    /**
     * super is not called, so back never closes this screen directly; it always goes through
     * ExitActivity.
     */
    @Override
    public void onBackPressed() {
        Intent objIntent = new Intent(SplashActivity.this, ExitActivity.class);
        startActivityForResult(objIntent, 1010);
    }

    /**
     * Builds an AdMob interstitial whose unit id comes from preferences. Closing the ad
     * immediately requests the next one so a later show can find it loaded.
     */
    private void initAdmobFullAd() {


        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(Common.getPrefString(SplashActivity.this,
                SecureEnvironment.getString("admob_inter")));

        mInterstitialAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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

    /**
     * Requests an ad only when the object exists and nothing is already loaded, which avoids
     * duplicate requests.
     */
    private void loadAdmobAd() {
        if (mInterstitialAdMob != null) {
            if (!mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Shows nothing unless the app is approved and an ad is ready; it never waits for a load.
     */
    private void showAdmobInterstitial() {
        if (!Common.isApproved){
            return;
        }
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Creates a new ad object on every call and sets the state to 0. Dismissal returns the state
     * to 0 and reloads, so the next show has an ad. An error sets -1 so that setNetworkdetail
     * rebuilds the object.
     */
    private void initFBInterstitialAd() {
        isFbLoad = 0;
        interstitialAdFB = new InterstitialAd(this, Common.getPrefString(SplashActivity.this,
                SecureEnvironment.getString("fb_inter")));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                isFbLoad = 0;
                loadFBInterstitialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                isFbLoad = -1;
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

    private void loadFBInterstitialAd() {
        if (interstitialAdFB != null) {
            // The state check blocks a second request while one is outstanding (state 1) or after
            // an error (state -1).
            if (!interstitialAdFB.isAdLoaded() && isFbLoad == 0) {
                interstitialAdFB.loadAd();
                isFbLoad = 1;
            }
        }
    }

    /**
     * Same gating as the AdMob path: approval first, then a loaded ad.
     */
    private void showFBInterstitial() {
        if (!Common.isApproved){
            return;
        }
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Builds a standard-size AdMob banner with the unit id from preferences and requests an ad,
     * only when the app is approved.
     */
    private void showBanner() {
        if (!Common.isApproved){
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Common.getPrefString(this, SecureEnvironment.getString("admob_banner")));
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
