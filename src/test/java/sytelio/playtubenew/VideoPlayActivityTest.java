/*
 * Tests the player screen using intents made the way the app makes them. openedFromRow() opens the
 * countries screen, taps the first United Kingdom video and returns the recorded intent. play()
 * builds the player from an intent and idles the main looper so its views are filled. The tests
 * check the shown details, the list of the other videos and taps within it, the back transition,
 * the description toggle, and the toast shown when the player fails to start.
 */
package sytelio.playtubenew;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideoPlayActivityTest extends TestSupport {

    /** The intent that a tap on the first video of the United Kingdom row starts. */
    private static Intent openedFromRow() throws Exception {
        // This reuses StatesActivityTest's helpers, so each test here depends on the countries
        // screen loading first.
        StatesActivity states = StatesActivityTest.open();
        StatesActivityTest.row(states, 2).getChildAt(0).performClick();
        return shadowOf(states).getNextStartedActivity();
    }

    private static VideoPlayActivity play(Intent intent) {
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Idling after setup() runs what creation posted to the main thread before any view is
        // read.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String text(VideoPlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailsLoadsTheVideoAndListsTheOthers() throws Exception {
        Intent intent = openedFromRow();
        JSONArray videos = new JSONArray(intent.getStringExtra("JSONArray_String"));
        // The fourth video loses its like count before the player starts, so the later tap on it
        // shows how a missing count is listed.
        videos.getJSONObject(3).getJSONObject("statistics").remove("likeCount");
        // Writing the edited array back into the extra is what lets the player and its list see
        // the change.
        intent.putExtra("JSONArray_String", videos.toString());
        VideoPlayActivity activity = play(intent);

        assertEquals("Premier League Highlights", text(activity, R.id.txtTitle));
        assertEquals("Football Weekly", text(activity, R.id.txtChannel));
        assertEquals("2210000 views", text(activity, R.id.txtViews));
        assertEquals("61000", text(activity, R.id.txtLike));
        assertEquals("1400", text(activity, R.id.txtDislike));
        assertEquals("Published on 16 Dec 2026", text(activity, R.id.txtPublish));
        // The player view's text is expected to be the tapped video's id.
        assertEquals("gBa1Ht3rW6q", text(activity, R.id.youtubePlayer));

        RecyclerView listing = activity.findViewById(R.id.listing);
        // The array holds four videos and three are listed: the playing one is left out, and the
        // rest keep their order.
        assertEquals(3, listing.getAdapter().getItemCount());
        assertEquals("Sunday Roast Recipe", ((TextView) listing.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("London at Christmas", ((TextView) listing.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Highlands Drone Flight", ((TextView) listing.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());

        listing.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("gBb2Is2qX7p", next.getStringExtra("VIDEO_ID"));
        // The next intent carries the same edited array, so moving along the list keeps the same
        // set of videos.
        assertEquals(videos.toString(), next.getStringExtra("JSONArray_String"));
        assertEquals("London at Christmas", text(play(next), R.id.txtTitle));

        // The video without a like count is listed with 0 likes.
        listing.getChildAt(2).performClick();
        // Listing index 2 is the fourth array item, the one without a like count, and the player
        // shows "0" for it.
        assertEquals("0", text(play(shadowOf(activity).getNextStartedActivity()), R.id.txtLike));

        // Back finishes the player with a slide-from-left enter and a slide-to-right exit
        // transition.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_from_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_to_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void theArrowTogglesTheDescription() throws Exception {
        VideoPlayActivity activity = play(openedFromRow());
        ImageView arrow = activity.findViewById(R.id.arrow);
        View description = activity.findViewById(R.id.txtDescription);
        assertEquals(View.GONE, description.getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("All the goals from the weekend.", text(activity, R.id.txtDescription));
        assertEquals(R.drawable.arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        arrow.performClick();
        assertEquals(View.GONE, description.getVisibility());
        assertEquals(R.drawable.arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFailedPlayerStartShowsTheErrorToast() throws Exception {
        Intent intent = openedFromRow();
        // DEVELOPER_KEY is a mutable static, so the original is saved and put back in finally;
        // otherwise later tests would start the player with the changed key.
        String key = sytelio.playtubenew.Config.DEVELOPER_KEY;
        sytelio.playtubenew.Config.DEVELOPER_KEY = "";
        try {
            VideoPlayActivity activity = play(intent);
            // The toast is the error_player string formatted with the failure reason, and the
            // player view is left without text.
            assertEquals(activity.getString(R.string.error_player, "DEVELOPER_KEY_INVALID"), ShadowToast.getTextOfLatestToast());
            assertEquals("", text(activity, R.id.youtubePlayer));
        } finally {
            sytelio.playtubenew.Config.DEVELOPER_KEY = key;
        }
    }
}
