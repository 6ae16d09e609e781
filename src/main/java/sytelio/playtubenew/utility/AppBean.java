/*
 * Holds one app's display name, package name and icon string, fixed at construction and read
 * through getters. No field is checked or converted.
 */
package sytelio.playtubenew.utility;

/**
 * One app of the start screen's more-apps grid.
 */
public class AppBean {
    private String appName;
    private String appPackageName;
    private String appIcon;

    public AppBean(String appName, String appPackageName, String appIcon) {
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
