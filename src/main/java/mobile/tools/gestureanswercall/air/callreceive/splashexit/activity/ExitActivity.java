/*
 * Asks the user whether to leave the app while showing a grid of other apps. Tapping ivYes
 * finishes with RESULT_OK and tapping ivNo finishes without setting a result. A connectivity
 * receiver lives from onResume to onPause and drives setNetworkdetail. When online, the list is
 * fetched through AppListJSONParser, which answers in OnAppListReceived. When offline, a JSON copy
 * kept in preferences is parsed instead. Common holds the lists and links shared with the rest of
 * the app.
 */
package mobile.tools.gestureanswercall.air.callreceive.splashexit.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;

import mobile.tools.gestureanswercall.air.callreceive.R;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.adapter.AppListAdapter;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.model.AppList;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.parser.AppListJSONParser;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.reciever.NetworkChangeReceiver;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener,
        AppListJSONParser.AppListListener {

    private AppListJSONParser objAppListJSONParser;
    private AppListAdapter objAppListAdapter;

    private RecyclerView rvExitAppList;
    private GridLayoutManager gridLayoutManager;
    private ImageView ivYes;
    private ImageView ivNo;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        init();
    }

    /**
     * init components
     */
    private void init() {
        objAppListJSONParser = new AppListJSONParser();
        rvExitAppList = (RecyclerView) findViewById(R.id.rvExitAppList);
        // Three columns; the manager is attached to the RecyclerView only when setRecyclerView
        // builds the first adapter.
        gridLayoutManager = new GridLayoutManager(this, 3);

        ivYes = (ImageView) findViewById(R.id.ivYes);
        ivYes.setOnClickListener(this);
        ivNo = (ImageView) findViewById(R.id.ivNo);
        ivNo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and unregistered in onPause, so one is registered
        // only while the screen is in front.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * This method will be called by NetworkBroadCastReceiver
     */
    public void setNetworkdetail() {
        if(Common.CheckNet(this)) {
            // A list kept from an earlier fetch is shown at once; the fresh request replaces it
            // when OnAppListReceived runs.
            if (Common.exitAppList.size() > 0) {
                setRecyclerView(Common.exitAppList);
            }
            requestAppList(true);
        }else{
            showMoreApps();
        }
	}

    /**
     * request To get App List
     */
    private void requestAppList(boolean isParsingForExitPage) {
        // The flag travels through the parser and comes back in OnAppListReceived, where it picks
        // which Common list is filled.
        objAppListJSONParser.SelectAllApps(ExitActivity.this, isParsingForExitPage);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivYes:
                // Only this image returns RESULT_OK; ivNo finishes without a result, which the
                // caller sees as RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.ivNo:
                finish();
                break;
        }
    }

    /**
     * Set List Properties
     */
    private void setRecyclerView(ArrayList<AppList> objAppList) {
        rvExitAppList.setVisibility(View.VISIBLE);
        // The first call builds the adapter and attaches layout manager and adapter; later calls
        // give the new list to the same adapter through resetAppList instead of replacing it.
        if (objAppListAdapter == null) {
            objAppListAdapter = new AppListAdapter(ExitActivity.this, objAppList, true);
            rvExitAppList.setLayoutManager(gridLayoutManager);
            rvExitAppList.setAdapter(objAppListAdapter);
        } else {
            objAppListAdapter.resetAppList(objAppList);
        }
    }

    /**
     * Shows the app list cached in preferences; used when offline
     */
    private void showMoreApps() {
        String jsonStr = Common.getPrefString(ExitActivity.this,
                SecureEnvironment.getString("exit_json"));
        // Nothing is shown when no JSON has been stored.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The account and privacy links in Common are overwritten only by non-empty
                // values, so a blank field keeps the earlier link.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link")))
                    Common.accountLink = jsonObject.optString("ac_link");
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link")))
                    Common.privacyPolicy = jsonObject.optString("privacy_link");
                // getJSONArray throws JSONException when "data" is missing or not an array; the
                // catch below prints it and the grid stays as it was. An empty array also leaves
                // the grid unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppList> addToList = new ArrayList<>();

                    addToList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(addToList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * this event received from objAppListJSONParser
     * @param appList
     * @param isParsingForExitPage
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isParsingForExitPage) {

        // When isParsingForExitPage is true the list goes to exitAppList; otherwise it goes to
        // splashAppList. Either way the screen is refreshed from exitAppList. A null list becomes
        // an empty one, so later size() calls work.
        if(isParsingForExitPage) {
            if (appList != null)
                Common.exitAppList = appList;
            else
                Common.exitAppList = new ArrayList<>();
        }
        else {

            if (appList != null)
                Common.splashAppList = appList;
            else
                Common.splashAppList = new ArrayList<>();

        }
        // For a splash-list result this redraws the grid with the current exitAppList, which that
        // branch does not change.
        setRecyclerView(Common.exitAppList);

    }

    @Override
    public void onBackPressed() {
    }
}
