/*
 * Tests the countries screen through its views and its stored cache. open() builds the activity
 * and waits for the progress bar to go, row() and rowName() reach into the outer list's laid-out
 * children, and store() reads the preferences file named by Utility.PREF_NAME. The tests cover the
 * three country rows with their video counts, reuse of a same-day download with the server
 * stopped, the error toasts when the server is unreachable, and the intent and ad log that a video
 * tap produces. Each test that stops the server restarts it in finally, so later tests find it
 * reachable.
 */
package sytelio.playtubenew;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sytelio.playtubenew.utility.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StatesActivityTest extends TestSupport {

    /** The countries screen once its rows show. */
    static StatesActivity open() throws Exception {
        // setup() only drives the activity to resumed, and the rows come later, so waitFor idles
        // the main looper until the progress bar is GONE.
        final StatesActivity activity = Robolectric.buildActivity(StatesActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.state_progressBar).getVisibility() == View.GONE);
        return activity;
    }

    static RecyclerView row(StatesActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.stateList);
        // getChildAt sees only laid-out rows, so how many exist depends on the h1000dp height set
        // on the class.
        return list.getChildAt(index).findViewById(R.id.rv_category_videos);
    }

    private static String rowName(StatesActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.stateList);
        return ((TextView) list.getChildAt(index).findViewById(R.id.tv_category_name)).getText().toString();
    }

    private SharedPreferences store() {
        return app.getSharedPreferences(Utility.PREF_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void showsARowPerCountryWithAllItsVideos() throws Exception {
        StatesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.stateList);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Chile", "Indonesia", "United Kingdom"),
                Arrays.asList(rowName(activity, 0), rowName(activity, 1), rowName(activity, 2)));
        assertEquals(3, row(activity, 0).getAdapter().getItemCount());
        assertEquals(3, row(activity, 1).getAdapter().getItemCount());
        // The United Kingdom row holds four videos and the other two hold three each; each inner
        // count is the length of that country's JSON array.
        assertEquals(4, row(activity, 2).getAdapter().getItemCount());

        final View first = row(activity, 2).getChildAt(0);
        assertEquals("Premier League Highlights", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The thumbnail loads after binding, so the test waits for a BitmapDrawable instead of
        // checking at once.
        waitFor(() -> ((ImageView) first.findViewById(R.id.img_thumb)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void keepsTheDownloadForTheDayAndDownloadsAgainAnotherDay() throws Exception {
        // Seeds the store with a past date and a single empty Chile entry. The screen must ignore
        // this and download again, which the new date and the three-country JSON asserted below
        // show.
        HashMap<String, String> old = new HashMap<>();
        old.put("Chile", "[]");
        Utility.setIsJSONDownload(app, old, "01/01/2020");
        open();
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The stored date uses the dd/MM/yyyy pattern, the same one used to build today here.
        assertEquals(today, store().getString("date", null));
        // JSON_STRING holds one key per country, with that country's items array kept as a JSON
        // string. That is why the United Kingdom value is parsed a second time.
        JSONObject stored = new JSONObject(store().getString("JSON_STRING", null));
        assertEquals(3, stored.length());
        assertEquals(4, new JSONArray(stored.getString("United Kingdom")).length());

        // With the server stopped, a second screen on the same day can fill its three rows only
        // from the stored JSON. No toast and a hidden progress bar show that no failing download
        // happened.
        server.stop();
        try {
            // No waitFor is used here: rows from the store must be present as soon as setup()
            // returns.
            StatesActivity again = Robolectric.buildActivity(StatesActivity.class).setup().get();
            RecyclerView list = again.findViewById(R.id.stateList);
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals(View.GONE, again.findViewById(R.id.state_progressBar).getVisibility());
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            server.start();
        }
    }

    @Test
    public void anUnreachableServerGivesTheTwoErrorToasts() throws Exception {
        server.stop();
        try {
            StatesActivity activity = open();
            // An unreachable server gives exactly two toasts: the general error first, then the
            // restart prompt as the latest.
            assertEquals(2, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.showedToast("Some Error Occur!"));
            assertEquals("Restart App Or Check Internet Connection!", ShadowToast.getTextOfLatestToast());
            // On failure the list stays hidden and nothing is written under JSON_STRING.
            assertEquals(View.GONE, activity.findViewById(R.id.stateList).getVisibility());
            assertFalse(store().contains("JSON_STRING"));
        } finally {
            server.start();
        }
    }

    @Test
    public void tappingAVideoOpensThePlayerOnItAndShowsAnAd() throws Exception {
        StatesActivity activity = open();
        // Taps the second video of the Chile row.
        row(activity, 0).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cLa1Bz9xQ0w", intent.getStringExtra("VIDEO_ID"));
        assertEquals("Festival de Viña: lo mejor", intent.getStringExtra("txtTitle"));
        assertEquals("254300", intent.getStringExtra("viewCount"));
        // The extra carries the tapped row's whole array, three videos for Chile, not only the
        // tapped video.
        assertEquals(3, new JSONArray(intent.getStringExtra("JSONArray_String")).length());
        // The test takes exactly one log line under the StartAppAd tag as the ad being shown.
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").size() == 1);
    }
}
