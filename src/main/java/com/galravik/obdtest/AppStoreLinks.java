/*
 * Picks the store link for this app's package. On devices flagged as Amazon devices it targets the
 * Amazon store, and on others Google Play. In each case it returns the app-scheme link when that
 * store's client package is installed, and the web page otherwise.
 */
package com.galravik.obdtest;

public final class AppStoreLinks {
    public static String getStoreUrl() {
        String packageName = MainActivity.instance.getPackageName();
        String amazonUrlBase = "amzn://apps/android?p=" + packageName;
        String amazonWebUrlBase = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
        String playUrlBase = "market://details?id=" + packageName;
        String webUrlBase = "https://play.google.com/store/apps/details?id=" + packageName;
        if (MainActivity.isAmazonDevice()) {
            try {
                // getPackageInfo throws when the package is not installed, and any exception here
                // selects the web URL.
                MainActivity.instance.getPackageManager().getPackageInfo("com.amazon.venezia", 0);
                return amazonUrlBase;
            } catch (Exception e) {
                return amazonWebUrlBase;
            }
        }
        try {
            MainActivity.instance.getPackageManager().getPackageInfo("com.android.vending", 0);
            return playUrlBase;
        } catch (Exception e) {
            return webUrlBase;
        }
    }
}
