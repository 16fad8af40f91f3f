package mobile.tools.gestureanswercall.air.callreceive.splashexit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import mobile.tools.gestureanswercall.air.callreceive.splashexit.model.AppList;

/**
 * State shared by the splash and exit screens: the app lists, the links and the ad approval read
 * from the app-list JSON, and the preferences they are stored in.
 */
public class Common {

    public static boolean isApproved = false;
    public static ArrayList<AppList> splashAppList = new ArrayList<AppList>();
    public static ArrayList<AppList> exitAppList = new ArrayList<AppList>();
    public static String privacyPolicy = "";
    public static String accountLink = "";

    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** True when the active network is connected. */
    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
