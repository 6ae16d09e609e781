/*
 * Tests the start screen, with start() building it and waiting for its progress bar to disappear.
 * The tests cover its panels and links, the ad SDK's stored settings and consent dialog, the
 * other-apps grid, the update prompt, the one-time download count, offline warnings, push logging
 * and the daily ad-click flag. nextStartedUri() idles the main looper and returns the data URI of
 * the next activity the application started, so each link test checks where a tap leads without
 * opening it. Server state that a test changes, such as the published version, is put back in
 * finally.
 */
package sytelio.playtubenew.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OSNotificationAction;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sytelio.playtubenew.R;
import sytelio.playtubenew.StatesActivity;
import sytelio.playtubenew.TestSupport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends TestSupport {

    private static final String PACKAGE = "sytelio.playtubenew";
    /**
     * This is the toast text of the offline check; the start screen and the countries screen are
     * both expected to show it.
     */
    private static final String WARNING = "Please check internet connection.";
    private StartActivity start() throws Exception {
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.start_progressBar).getVisibility() == View.GONE);
        return activity;
    }

    private SharedPreferences adSdk() {
        // The ad SDK keeps its settings in its own preferences file, named by StartAppSDK.PREFS,
        // which these tests read directly.
        return app.getSharedPreferences(StartAppSDK.PREFS, Context.MODE_PRIVATE);
    }

    private String nextStartedUri() {
        shadowOf(getMainLooper()).idle();
        // Reads the application's started intents rather than the activity's; an intent without
        // data throws on toString.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getData().toString();
    }

    @Test
    public void startScreenOpensWithItsControlsAndStartsTheAdSdk() throws Exception {
        StartActivity activity = start();
        // Only the first four texts under llStart are compared, so more may follow them.
        assertEquals(Arrays.asList("Get Started", "Rate", "More apps", "Privacy Policy"),
                texts(activity.findViewById(R.id.llStart)).subList(0, 4));
        // The exit panel starts hidden and appears only on back, as the back test checks.
        assertEquals(View.GONE, activity.findViewById(R.id.llExit).getVisibility());
        assertTrue(((RecyclerView) activity.findViewById(R.id.ad_recycle_view_start)).getAdapter() instanceof AppDataAdapter);
        // Starting the screen stores the app id in the ad SDK's preferences, which is taken as the
        // SDK having been started.
        assertEquals("YOUR_STARTAPP_APP_ID", adSdk().getString("appId", null));
    }

    @Test
    public void consentDialogOkRecordsConsentAndIsNotShownAgain() throws Exception {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.okBtn)).getText().toString());
        // OK dismisses the dialog and stores true under "pas".
        dialog.findViewById(R.id.okBtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(adSdk().getBoolean("pas", false));

        start();
        // The second start shows no new dialog: the latest is still the first one, so the stored
        // answer keeps the prompt away.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentDialogCancelRecordsRefusal() throws Exception {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        // Cancel still writes "pas", as false. Reading it with a default of true proves the value
        // is false rather than absent.
        assertTrue(adSdk().contains("pas"));
        assertFalse(adSdk().getBoolean("pas", true));
    }

    @Test
    public void gridShowsTheServersOtherAppsThreeToARowAndOpensTheirStorePage() throws Exception {
        StartActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view_start);
        // There are three columns in the default configuration, and four apps come from the
        // server's list in its order.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Music Player", "Radio FM", "News Daily", "Photo Editor"), texts(grid));
        grid.getChildAt(2).performClick();
        // The third cell opens the store page of that app's package.
        assertEquals("market://details?id=sytelio.newsdaily", nextStartedUri());
    }

    @Test
    public void updatePromptShowsForANewerVersionOrAnotherPackageOnly() throws Exception {
        try {
            start();
            // With the server's default entry for this package at version 1, no prompt shows.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // A higher version for the same package brings up the prompt, and its positive button
            // opens this package's store page.
            server.publish(PACKAGE, 2, PACKAGE);
            start();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("New Update Available!!!", shadowOf(prompt).getMessage().toString());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("market://details?id=" + PACKAGE, nextStartedUri());

            // The same version under a different package name also prompts, and the button opens
            // the other package's page.
            server.publish(PACKAGE, 1, "sytelio.playtubenew.plus");
            start();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("market://details?id=sytelio.playtubenew.plus", nextStartedUri());
        } finally {
            // Restores the default entry so other tests see no prompt.
            server.publish(PACKAGE, 1, PACKAGE);
        }
    }

    @Test
    public void firstStartCountsOneDownloadAndLaterStartsNone() throws Exception {
        // The server is shared across tests, so the count is compared with its value before this
        // test's first start.
        int before = server.downloads(PACKAGE);
        start();
        assertEquals(before + 1, server.downloads(PACKAGE));
        start();
        assertEquals(before + 1, server.downloads(PACKAGE));
    }

    @Test
    public void linksOpenTheStorePagesThePrivacyPolicyAndTheShareChooser() throws Exception {
        StartActivity activity = start();
        activity.findViewById(R.id.btnRate).performClick();
        // Both rate buttons lead to this package's store page, and btnmore opens a publisher
        // search.
        assertEquals("market://details?id=" + PACKAGE, nextStartedUri());
        activity.findViewById(R.id.btnRateUus).performClick();
        assertEquals("market://details?id=" + PACKAGE, nextStartedUri());
        activity.findViewById(R.id.btnmore).performClick();
        assertEquals("market://search?q=pub:Sytelio", nextStartedUri());

        ArrayList<View> privacy = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(privacy, "Privacy Policy", View.FIND_VIEWS_WITH_TEXT);
        // The privacy link is found by its text, and its target is the privacy_policy string
        // resource.
        privacy.get(0).performClick();
        assertEquals(activity.getString(R.string.privacy_policy), nextStartedUri());

        // shareApp starts a chooser that wraps a share intent whose text is the web store address
        // for the given package.
        Utility.shareApp(PACKAGE, activity);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backShowsTheExitPanelAndNoOrBackAgainReturns() throws Exception {
        StartActivity activity = start();
        View start = activity.findViewById(R.id.llStart);
        View exit = activity.findViewById(R.id.llExit);
        // The first back swaps the start panel for the exit panel, and No swaps them back.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertEquals(View.GONE, start.getVisibility());
        activity.findViewById(R.id.btnNo).performClick();
        assertEquals(View.GONE, exit.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        activity.onBackPressed();
        // Of two backs in a row, the first shows the exit panel and the second hides it again;
        // neither finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, start.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineWarningAtStartAndWhenTheConnectionDrops() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can go back online later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        start();
        assertEquals(0, ShadowToast.shownToastCount());

        // Clearing the active network and broadcasting CONNECTIVITY_ACTION drives the connectivity
        // receiver that the resumed screen registered.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(WARNING, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        // Coming back online must show no toast; only a lost connection is reported.
        assertEquals(0, ShadowToast.shownToastCount());

        // A countries screen is resumed as well, and it too must warn when the connection drops.
        Robolectric.buildActivity(StatesActivity.class).setup();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(WARNING, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Starting while offline warns at once, with no broadcast needed.
        start();
        assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushHandlersLogTheCustomKeyAndThePressedButton() throws Exception {
        start();
        // The null payload must log nothing: only the customkey line and then the button line are
        // expected, in that order.
        OneSignal.notificationReceived(new JSONObject().put("customkey", "X"));
        OneSignal.notificationReceived(null);
        OneSignal.notificationOpened(null, OSNotificationAction.ActionType.ActionTaken, "Y");
        ArrayList<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample")) {
            messages.add(item.msg);
        }
        assertEquals(Arrays.asList("customkey set with value: X", "Button pressed with id: Y"), messages);
    }

    @Test
    public void fbAdClickCountsOnlyForToday() {
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The flag counts only when stored with today's date; the same flag stored with an earlier
        // date reads false.
        Utility.setFbAdClicked(app, true, today, "fb_ad");
        assertTrue(Utility.getFbAdClicked(app, "fb_ad"));
        Utility.setFbAdClicked(app, true, "01/01/2020", "fb_ad");
        assertFalse(Utility.getFbAdClicked(app, "fb_ad"));
    }
}
