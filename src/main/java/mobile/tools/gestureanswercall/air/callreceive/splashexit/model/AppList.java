package mobile.tools.gestureanswercall.air.callreceive.splashexit.model;

/**
 * One app of the maker's app list: the name shown and the store link opened on a tap.
 */
public class AppList {

    private final String appName;
    private final String appLink;

    public AppList(String appName, String appLink) {
        this.appName = appName;
        this.appLink = appLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLink() {
        return appLink;
    }
}
