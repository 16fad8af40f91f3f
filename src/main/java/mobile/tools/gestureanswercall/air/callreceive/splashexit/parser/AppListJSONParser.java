/*
 * Downloads the splash or exit app list as JSON on a new background thread and turns its entries
 * into AppList objects. It saves the raw text to preferences under a key read from
 * SecureEnvironment and delivers the result on the main looper. The exit reply keeps its entries
 * under "data" and its links at the top level. The splash reply uses "app_list" and a nested
 * "app_data" object. Links that are found are copied into Common on the main thread just before
 * the listener is called, so readers on that thread see them in order.
 */
package mobile.tools.gestureanswercall.air.callreceive.splashexit.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.u.securekeys.SecureEnvironment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import mobile.tools.gestureanswercall.air.callreceive.R;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.model.AppList;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.utils.Common;

/**
 * Fetches the splash or the exit app list from the app-list server, keeps the raw JSON in the
 * preferences for offline use, takes its privacy and account links into Common and hands the
 * parsed list back on the main thread.
 */
public class AppListJSONParser {

    /**
     * Called on the main thread. appList is null when the download or the parse threw, so
     * implementations must check it before use.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appList, boolean isParsingForExitPage);
    }

    /**
     * Runs off the main thread. The list is null when the fetch or the parse fails; then nothing
     * is stored.
     */
    public <T extends Context & AppListListener> void SelectAllApps(final T activity,
            final boolean isParsingForExitPage) {
        final Context context = activity.getApplicationContext();
        // The page name is appended directly to the server string; for example, a server string
        // "S" with the exit flag gives "Sexit".
        final String address = context.getString(R.string.app_list_server) + (isParsingForExitPage ? "exit" : "splash");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppList> appList = null;
                // An array instead of plain locals, so the main-thread runnable can read what the
                // worker wrote. Both slots stay null when there is no link object.
                final String[] links = new String[2];
                try {
                    String json = fetch(address);
                    JSONObject object = new JSONObject(json);
                    appList = SetAppListPropertiesFromJSONArray(
                            object.getJSONArray(isParsingForExitPage ? "data" : "app_list"));
                    // For the splash reply "app_data" may be absent; optJSONObject then returns
                    // null and both link lookups are skipped.
                    JSONObject linkObject = isParsingForExitPage ? object : object.optJSONObject("app_data");
                    if (linkObject != null) {
                        links[0] = linkObject.optString(isParsingForExitPage ? "privacy_link" : SecureEnvironment.getString("privacy"));
                        links[1] = linkObject.optString(isParsingForExitPage ? "ac_link" : SecureEnvironment.getString("account"));
                    }
                    // Runs after the entry array has parsed, so a malformed reply never overwrites
                    // the saved copy.
                    Common.setPrefString(context,
                            SecureEnvironment.getString(isParsingForExitPage ? "exit_json" : "splash_json"), json);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // The runnable can capture only an effectively final value, and appList is
                // reassigned above.
                final ArrayList<AppList> result = appList;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // optString gives an empty string for a missing key, so isEmpty keeps the
                        // previous Common link in that case.
                        if (!TextUtils.isEmpty(links[0])) Common.privacyPolicy = links[0];
                        if (!TextUtils.isEmpty(links[1])) Common.accountLink = links[1];
                        activity.OnAppListReceived(result, isParsingForExitPage);
                    }
                });
            }
        }).start();
    }

    /**
     * Throws on the first entry that lacks "name" or "link", so the caller loses the whole list
     * instead of just that entry.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<AppList> appList = new ArrayList<AppList>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.getJSONObject(i);
            appList.add(new AppList(app.getString("name"), app.getString("link")));
        }
        return appList;
    }

    /**
     * Reads the whole body as UTF-8 and adds a newline after each line. getInputStream throws
     * IOException for an error status, and disconnect runs whether reading succeeds or fails.
     */
    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
