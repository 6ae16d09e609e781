/*
 * Runs the launch screen: it sets up the ad SDK and a one-time consent dialog, wires the start,
 * rate, more-apps and exit buttons, and loads a grid of promoted apps in the background. onCreate
 * calls initFunctions for the connectivity notice, install counter and push registration, then
 * starts GetApps, which posts two requests to the server: one for the app list and one for the
 * latest published version. onPostExecute may show an update prompt and then binds the list to a
 * three-column grid. The back key and the No button switch between the start panel and the exit
 * panel through the isExit flag.
 */
package sytelio.playtubenew.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sytelio.playtubenew.BaseActivity;
import sytelio.playtubenew.R;
import sytelio.playtubenew.StatesActivity;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initFunctions before GetApps starts, and later compared with the server's published
     * package name in onPostExecute.
     */
    public static String PACKAGE_NAME;
    /**
     * Key in this activity's private preferences that records that the consent dialog was
     * answered.
     */
    private static final String SHARED_PREFS_GDPR_SHOWN = "gdpr_dialog_was_shown";

    private Button getStrtedButton,buttonExitYes,buttonExitNo,btnRate,btnmore,buttonExitRate;
    private ProgressBar start_progressBar;
    private ArrayList<AppBean> appLists;
    private RecyclerView recyclerView;
    private AppDataAdapter adapterStart = null;
    private LinearLayout llStart, llExit;

    private LinearLayout fbAd, adView;
    private Utility utility;
    /**
     * Created with the activity itself; the lifecycle methods below pass their onResume and
     * onPause calls on to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    private void initStartAppSdk() {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
    }

    /**
     * Full-screen dialog whose two buttons each record a consent choice and then close it. The
     * choice is written only when a button is pressed, so closing the dialog any other way leaves
     * the flag unset and the dialog appears again on the next launch.
     */
    private void showGdprDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_gdpr, null);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(dialogView);

        // Both fonts are loaded from the app's assets each time the dialog is built.
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "gotham_medium.ttf");
        Typeface bookFont = Typeface.createFromAsset(getAssets(), "gotham_book.ttf");
        ((TextView) dialogView.findViewById(R.id.title)).setTypeface(mediumFont);
        ((TextView) dialogView.findViewById(R.id.body)).setTypeface(bookFont);

        Button okBtn = dialogView.findViewById(R.id.okBtn);
        okBtn.setTypeface(mediumFont);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writePersonalizedAdsConsent(true);
                dialog.dismiss();
            }
        });

        Button cancelBtn = dialogView.findViewById(R.id.cancelBtn);
        cancelBtn.setTypeface(mediumFont);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writePersonalizedAdsConsent(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void writePersonalizedAdsConsent(boolean consent) {
        // Passes the choice and the current time in milliseconds to the ad SDK under the string
        // given here.
        StartAppSDK.setUserConsent (this,
                "pas",
                System.currentTimeMillis(),
                consent);
        // commit writes synchronously, so the shown flag is stored before the dialog is dismissed.
        getPreferences(MODE_PRIVATE).edit().putBoolean(SHARED_PREFS_GDPR_SHOWN, true).commit();
    }

    /**
     * The SDK is initialized on every launch; the consent dialog is added only while the shown
     * flag is absent or false.
     */
    private void initStartAppSdkAccordingToConsent() {
        if (getPreferences(MODE_PRIVATE).getBoolean(SHARED_PREFS_GDPR_SHOWN, false)) {
            initStartAppSdk();
        } else {
            initStartAppSdk();
            showGdprDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before setContentView; the dialog is its own window, so it does not need the
        // activity layout.
        initStartAppSdkAccordingToConsent();
        setContentView(R.layout.activity_start);

        // Any exception in this block silently ends the remaining setup, so the views looked up
        // after it and the GetApps load are skipped.
        try {
            utility = new Utility(this);
            initFunctions();
            recyclerView = findViewById(R.id.ad_recycle_view_start);
            start_progressBar = findViewById(R.id.start_progressBar);
            llExit = findViewById(R.id.llExit);
            llStart = findViewById(R.id.llStart);

            buttonExitYes =  findViewById(R.id.btnYes);
            buttonExitYes.setOnClickListener(this);

            buttonExitNo =  findViewById(R.id.btnNo);
            buttonExitNo.setOnClickListener(this);

            buttonExitRate =  findViewById(R.id.btnRateUus);
            buttonExitRate.setOnClickListener(this);

            getStrtedButton = findViewById(R.id.getStrtedButton);
            getStrtedButton.setOnClickListener(this);

            btnRate = findViewById(R.id.btnRate);
            btnRate.setOnClickListener(this);

            btnmore = findViewById(R.id.btnmore);
            btnmore.setOnClickListener(this);

            // Started last, after recyclerView and start_progressBar are assigned, because
            // onPreExecute and onPostExecute use them.
            new GetApps().execute();

        } catch (Exception e) {

        }
    }

    public void initFunctions() {
        // The three Utility calls run in order; if one throws, the rest are skipped and onCreate
        // continues.
        try {
            PACKAGE_NAME = getApplicationContext().getPackageName();

            // This only shows a toast when offline; it does not stop the load that follows.
            Utility.checkConnection(this);
            Utility.checkNewInstall(this);
            Utility.registerOneSignal(this);

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getStrtedButton:
                startActivity(new Intent(this, StatesActivity.class));
                break;
            case R.id.btnRate:
                Utility.gotoAppStore(getApplicationContext().getPackageName(), this);
                break;
            case R.id.btnRateUus:
                Utility.gotoAppStore(getApplicationContext().getPackageName(), this);
                break;
            case R.id.btnmore:
                Utility.publisherAppList(StartActivity.this);
                break;
            case R.id.btnNo:
                // Reset to true so the next back press opens the exit panel again, keeping the
                // flag in step with the visible panel.
                isExit = true;
                llExit.setVisibility(View.GONE);
                llStart.setVisibility(View.VISIBLE);

                break;
            case R.id.btnYes:
                // Closes every activity in this task and then ends the process.
                finishAffinity();
                System.exit(0);

                break;
        }
    }

    /**
     * True while the start panel is shown. Example: the first back press shows llExit and sets it
     * to false; the second shows llStart and sets it back to true.
     */
    private boolean isExit = true;

    /**
     * super is never called, so the back key never closes the activity; leaving goes through the
     * Yes button.
     */
    @Override
    public void onBackPressed() {

        if (isExit) {
            isExit = false;
            llExit.setVisibility(View.VISIBLE);
            llStart.setVisibility(View.GONE);
        } else {
            isExit = true;

            llExit.setVisibility(View.GONE);
            llStart.setVisibility(View.VISIBLE);

        }
        startAppAd.onResume();

    }


    @Override
    public void onResume() {

        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
        startAppAd.onPause();
    }

    public void onClickUserProtocol(View view) {

        Utility.userProtocol(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Loads the app list and version info off the main thread, while onPreExecute and
     * onPostExecute touch the views on the main thread.
     */
    private class GetApps extends AsyncTask<Void, Void, Void> {


        /**
         * Stays null if the second request fails; the version check in onPostExecute then throws
         * into its catch and no prompt is shown.
         */
        JSONArray version_data;
        JSONObject version_data_new;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            start_progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A fresh list is made on each run; if parsing fails partway, the entries already
            // added stay and are shown.
            appLists = new ArrayList<>();
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()
                        .add("flag", "app")
                        .add("packageName", getApplicationContext().getPackageName())
                        .build();
                Request request = new Request.Builder().url(Utility.START_APP_GRID).post(requestBody).build();
                Response response = okHttpClient.newCall(request).execute();
                // The whole reply body is read as one string; a reply that is not a JSON object
                // with a data array ends this block through the catch.
                String res = response.body().string();

                JSONObject jsonObject = new JSONObject(res);
                JSONArray apps = jsonObject.getJSONArray("data");

                for (int i = 0; i < apps.length(); i++) {
                    JSONObject appData = apps.getJSONObject(i);

                    String appName = appData.getString("appName");
                    // The server sends only a file name, so the icon address is ICON_URL followed
                    // by that name.
                    String appIcon = Utility.ICON_URL + appData.getString("appIcon");
                    String appPackageName = appData.getString("appPackageName");
                    appLists.add(new AppBean(appName, appPackageName, appIcon));

                }

            } catch (Exception ed) {
                ed.printStackTrace();
            }
            // This request is independent of the first, so a failed app list still lets the
            // version check run, and the reverse.
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()
                        .add("flag", "vs_new")
                        .add("packageName", getApplicationContext().getPackageName())
                        .build();
                Request request = new Request.Builder().url(Utility.START_APP_GRID).post(requestBody).build();
                Response response = okHttpClient.newCall(request).execute();
                String res = response.body().string();
                JSONObject jsonObject = new JSONObject(res);
                version_data = jsonObject.getJSONArray("data");

            } catch (Exception ex) {
                ex.printStackTrace();

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                super.onPostExecute(aVoid);
                // Only the first element of the data array is read.
                if (version_data.length() > 0) {
                    version_data_new = version_data.getJSONObject(0);
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // Example: a published version_new of 12 against an installed versionCode of
                    // 10 shows the prompt, while 10 against 10 with the same package name does
                    // not. A version_new that is not a number throws into the catch.
                    int versionCode = packageInfo.versionCode;
                    // Prompt for an update when a newer version or a different package is published
                    if (Integer.parseInt(version_data_new.getString("version_new")) > versionCode || !version_data_new.getString("package_name_new").equals(PACKAGE_NAME)) {
                        // Update now opens the store page of the published package, which can
                        // differ from this app's own package.
                        AlertDialog alertDialog = new AlertDialog.Builder(StartActivity.this).setTitle(R.string.app_name)
                                .setMessage("New Update Available!!!")
                                .setPositiveButton("Update now", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            Utility.gotoAppStore(version_data_new.getString("package_name_new"), StartActivity.this);
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }).create();
                        alertDialog.show();
                    }
                }

            } catch (Exception ex) {

            }
            // A separate try, so the grid is still built when the version check throws.
            try {
                // The adapter gets the application context, and store launches from it rely on the
                // new-task flag that Utility.gotoAppStore sets.
                adapterStart = new AppDataAdapter(getApplicationContext(), appLists);
                recyclerView.setHasFixedSize(true);
                // Three columns: seven apps fill two full rows and one cell of a third row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapterStart);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hidden whether or not either request succeeded.
            start_progressBar.setVisibility(View.GONE);
        }

    }

}
