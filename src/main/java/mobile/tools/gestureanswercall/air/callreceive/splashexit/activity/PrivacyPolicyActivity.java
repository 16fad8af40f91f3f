/*
 * Shows a web page in a WebView that fills the screen, loading whatever address
 * Common.privacyPolicy holds when the activity is created.
 */
package mobile.tools.gestureanswercall.air.callreceive.splashexit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

/**
 * Shows the privacy policy page named by the app-list JSON.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Common.privacyPolicy starts as an empty string and changes when an app-list reply holds
        // a non-empty link.
        webView.loadUrl(Common.privacyPolicy);
    }
}
