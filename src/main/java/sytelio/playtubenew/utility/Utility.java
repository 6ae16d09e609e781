/*
 * Collects static helpers shared by the screens: store and share launchers, connectivity checks,
 * push setup, a one-time install ping, and day-keyed flags kept in the ads preferences file.
 * Server addresses are built from APP_SERVER, so every endpoint and the icon base change together
 * when that property is set. As a BroadcastReceiver it also passes connectivity changes to the
 * static connectivityReceiverListener. setFbAdClicked and setIsJSONDownload share one date entry,
 * so whichever wrote last decides what both getters compare with today.
 */
package sytelio.playtubenew.utility;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import sytelio.playtubenew.R;

public class Utility extends BroadcastReceiver {

    // The app server's address, a setting (system property appserver.url), by default today's host over HTTPS.
    public final static String APP_SERVER = System.getProperty("appserver.url", "https://www.appserver.example/");
    /**
     * Serves both the app-list and the version requests from StartActivity, which are told apart
     * by the flag form field.
     */
    public final static String START_APP_GRID = APP_SERVER + "getstartapps.php";
    public final static String EXIT_APP_GRID = APP_SERVER + "getexitapps.php";

    public final static String ICON_URL = APP_SERVER + "icon/";
    private Context context;
    /**
     * Key of the install flag, stored in a preferences file named after the package, not in
     * PREF_NAME.
     */
    private static String INSTALL_PREF = "install_pref_infius";
    /**
     * Static and assigned from outside this class; while it is null, onReceive works out the state
     * but tells no one.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;
    public static String PREF_NAME = "ads";

    public Utility(Context context) {
        this.context = context;
    }

    /**
     * Builds a plain-text send intent holding a store web address with the encoded package name,
     * and opens it through the system chooser.
     */
    public static void shareApp(String packageName, Context context) {

        Intent Sharingintent = new Intent(Intent.ACTION_SEND).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Sharingintent.setType("text/plain");
        String sharebody = "http://play.google.com/store/apps/details?id=" + Uri.encode(packageName);

        Sharingintent.putExtra(Intent.EXTRA_TEXT, sharebody);
        context.startActivity(Intent.createChooser(Sharingintent, "Share app via"));
    }

    /**
     * Opens the store search for the publisher named by the PUB_NAME string resource, and falls
     * back to the web search when no app handles the market scheme.
     */
    public static void publisherAppList(Context context) {

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://search?q=pub:"
                            + context.getResources().getString(R.string.PUB_NAME)))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:"
                            + context.getResources().getString(R.string.PUB_NAME)))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }
    }

    /**
     * Both handlers only log. The received handler logs customkey when it is present, and the
     * opened handler also logs the button id when the action type is ActionTaken. optString with a
     * null default returns null for an absent key, which the null checks rely on.
     */
    public static void registerOneSignal(Context context) {
        OneSignal.startInit(context)
                .setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
                    @Override
                    public void notificationReceived(OSNotification notification) {
                        JSONObject data = notification.payload.additionalData;
                        if (data != null) {
                            String customKey = data.optString("customkey", null);
                            if (customKey != null)
                                Log.i("OneSignalExample", "customkey set with value: " + customKey);
                        }
                    }
                })
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        OSNotificationAction.ActionType actionType = result.action.type;
                        JSONObject data = result.notification.payload.additionalData;
                        if (data != null) {
                            String customKey = data.optString("customkey", null);
                            if (customKey != null)
                                Log.i("OneSignalExample", "customkey set with value: " + customKey);
                        }
                        if (actionType == OSNotificationAction.ActionType.ActionTaken)
                            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
                    }
                })
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();
    }

    /**
     * A network that is still connecting counts as connected, the same rule that isConnected uses.
     */
    @Override
    public void onReceive(Context context, Intent arg1) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
        if (connectivityReceiverListener != null)
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns false when there is no active network.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    public static void userProtocol(Context context) {

        // The privacy_policy string resource must hold a URI, which is opened by whatever app
        // handles it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(context.getResources().getString(R.string.privacy_policy)))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Only warns; callers carry on whatever the result.
     */
    public static void checkConnection(final Context context) {
        if (!isConnected(context)) {
            Toast.makeText(context, "Please check internet connection.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Tries the market scheme first; when no activity handles it, the ActivityNotFoundException
     * leads to the same request as a web page. FLAG_ACTIVITY_NEW_TASK lets callers pass a context
     * that is not an activity, such as the application context the adapter uses.
     */
    public static void gotoAppStore(String packageName, Context context) {

        try {

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + Uri.encode(packageName)))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } catch (ActivityNotFoundException anfe) {

            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + Uri.encode(packageName)))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }
    }

    /**
     * Runs the counter once per install: the first call finds no flag, stores true and sends the
     * request, and later calls find true and do nothing. The flag is written before the request,
     * so a failed request is not retried.
     */
    public static void checkNewInstall(final Context context) {
        SharedPreferences installPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean newInstall = installPrefs.getBoolean(INSTALL_PREF, false);
        if (!newInstall) {
            installPrefs.edit().putBoolean(INSTALL_PREF, true).commit();
            /* send event to server*/
            new AppDownloadCounter(context).execute();
        }
    }

    /**
     * Posts this package name to the download-count endpoint and logs the reply; any failure is
     * only printed.
     */
    public static class AppDownloadCounter extends AsyncTask<Void, Void, Void> {
        Context context;

        public AppDownloadCounter(Context _context) {
            context = _context;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                RequestBody requestBody = new FormBody.Builder()
                        .add("packageName", context.getPackageName())
                        .build();
                Request request = new Request.Builder().url(APP_SERVER + "updateappdownloads.php").post(requestBody).build();
                Response response = new OkHttpClient().newCall(request).execute();
                // Reading the body as a string consumes it in full.
                Log.i("Response : ", "" + response.body().string());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Writes the caller's key into the shared date entry and the flag under paramname; commit
     * writes synchronously.
     */
    public static void setFbAdClicked(Context context, boolean isClicked, String key, String paramname) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("date", key);
        editor.putBoolean(paramname, isClicked);
        editor.commit();
    }

    /**
     * Returns true only when both entries exist, the flag is true and the stored date key equals
     * today formatted as dd/MM/yyyy. Example: a flag saved with the previous day's formatted key
     * returns false, and a key written in another pattern never matches.
     */
    public static boolean getFbAdClicked(Context context, String paramname) {

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (pref.contains(paramname) && pref.contains("date")) {
            boolean isClicked = pref.getBoolean(paramname, false);
            String key = pref.getString("date", null);
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date();
            String todayKey = dateFormat.format(date);
            if (isClicked && key.equals(todayKey)) {
                Log.e("isClicked", "" + isClicked);

                return true;
            } else
                Log.e("isClicked", "" + isClicked);
            return false;
        }
        return false;
    }

    /**
     * Stores the map as one JSON string and the caller's key as the date; a later setFbAdClicked
     * call overwrites that date.
     */
    public static void setIsJSONDownload(Context context, HashMap<String, String> map, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        JSONObject json = new JSONObject(map);
        String jsonString = json.toString();
        editor.putString("date", key);
        editor.putString("JSON_STRING", jsonString);
        editor.commit();
    }

    /**
     * Reports only whether stored JSON exists and whether its date matches today's dd/MM/yyyy
     * string; the JSON itself is not read.
     */
    public static boolean getStoredJSON(Context context) {

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (pref.contains("JSON_STRING") && pref.contains("date")) {

            String key = pref.getString("date", null);
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date();
            String todayKey = dateFormat.format(date);
            if (key.equals(todayKey))
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * The object assigned to connectivityReceiverListener receives each change that onReceive
     * detects.
     */
    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

}
