/*
 * Checks three video adapters (CustomAdapter, CategoryVideoListAdapter and ListingAdapter) by
 * creating and binding a single holder outside any RecyclerView, reading its text views, then
 * tapping it. After the tap it checks the intent started and the player screen that intent opens.
 * setUp fetches the popular-videos list for GB from the API address in Config before every test,
 * so each test gets an unedited items array even though several tests change it.
 */
package sytelio.playtubenew;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends TestSupport {

    /** The app's own screen that the adapters run in. */
    private StatesActivity screen;
    private JSONArray videos;

    @Before
    public void setUp() throws Exception {
        // The activity is built but not set up, so it serves only as the Context and as the
        // starter whose started intents shadowOf(screen) records.
        screen = Robolectric.buildActivity(StatesActivity.class).get();
        try (InputStream in = new URL(Config.YOUTUBE_API + "videos?chart=mostPopular&regionCode=GB&maxResults=10&key=k").openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response as one token before its items array is taken.
            videos = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("items");
        }
    }

    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        // A bare FrameLayout is enough as the parent for inflation, and viewType 0 is passed to
        // every adapter.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        TextView view = holder.itemView.findViewById(id);
        // A hidden view gives null, so assertNull means the field is not shown, rather than shown
        // empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Taps the row, checks that the player starts and opens on the row's title, and gives its intent. */
    private Intent tap(RecyclerView.ViewHolder holder, String title) {
        holder.itemView.performClick();
        // The tap's intent is read from the screen's shadow. setup() on the player runs its
        // creation, so the title view is already filled from the extras when it is checked.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) player.findViewById(R.id.txtTitle)).getText().toString());
        return intent;
    }

    @Test
    public void customAdapterInSearchShowsTitleAndChannelAndOpensThePlayerWithoutStats() throws Exception {
        // The search item wraps its id in an object with kind and videoId and borrows the first
        // video's snippet, so the expected title and channel come from that snippet.
        JSONArray results = new JSONArray().put(new JSONObject()
                .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", "sEarch00001"))
                .put("snippet", videos.getJSONObject(0).getJSONObject("snippet")));
        RecyclerView.ViewHolder holder = bind(new CustomAdapter(screen, results, true), 0);
        assertEquals("Premier League Highlights", text(holder, R.id.txttitle));
        assertEquals("Football Weekly", text(holder, R.id.txtchannel));
        // With the third argument true, the time and view fields are hidden; this item has no
        // contentDetails or statistics at all.
        assertNull(text(holder, R.id.txttime));
        assertNull(text(holder, R.id.txtview));

        Intent intent = tap(holder, "Premier League Highlights");
        assertEquals("sEarch00001", intent.getStringExtra("VIDEO_ID"));
        // Search mode sends the player no viewCount extra, while the non-search case below does
        // send likeCount.
        assertFalse(intent.hasExtra("viewCount"));
    }

    @Test
    public void customAdapterOutsideSearchShowsDurationAndViewsAndOpensThePlayerWithStats() {
        RecyclerView.ViewHolder holder = bind(new CustomAdapter(screen, videos, false), 1);
        assertEquals("Sunday Roast Recipe", text(holder, R.id.txttitle));
        // The shown time is the item's ISO 8601 duration reformatted, and the views line is the
        // viewCount followed by " views".
        assertEquals("4:13", text(holder, R.id.txttime));
        assertEquals("720400 views", text(holder, R.id.txtview));

        Intent intent = tap(holder, "Sunday Roast Recipe");
        assertEquals("gBc3Jr1pY8o", intent.getStringExtra("VIDEO_ID"));
        assertEquals("25500", intent.getStringExtra("likeCount"));
    }

    @Test
    public void durationsShowAsColonSeparatedTimes() throws Exception {
        // Each pair is an ISO 8601 duration and its shown form. Minutes are padded to two digits
        // once hours appear, seconds are padded to two digits, and a missing minutes part shows as
        // 0, as in PT45S giving 0:45.
        String[][] forms = {{"PT4M13S", "4:13"}, {"PT1H2M3S", "1:02:03"}, {"PT45S", "0:45"}};
        for (String[] form : forms) {
            // The first item is copied through its JSON text, so changing the duration leaves
            // videos unchanged for the next pass.
            JSONArray one = new JSONArray().put(new JSONObject(videos.getJSONObject(0).toString()));
            one.getJSONObject(0).getJSONObject("contentDetails").put("duration", form[0]);
            assertEquals(form[1], text(bind(new CustomAdapter(screen, one, false), 0), R.id.txttime));
        }
    }

    @Test
    public void aVideoWithoutLikeCountsStillOpensThePlayerWithNoLikes() throws Exception {
        // Both counts are removed from the first item's statistics, so each adapter must send "0"
        // in the intent instead of failing.
        videos.getJSONObject(0).getJSONObject("statistics").remove("likeCount");
        videos.getJSONObject(0).getJSONObject("statistics").remove("dislikeCount");
        // The same edited array goes to all three adapters, and each must still start the player
        // on the right title.
        RecyclerView.Adapter[] adapters = {new CategoryVideoListAdapter(screen, videos), new CustomAdapter(screen, videos, false), new ListingAdapter(screen, videos)};
        for (RecyclerView.Adapter adapter : adapters) {
            Intent intent = tap(bind(adapter, 0), "Premier League Highlights");
            assertEquals("0", intent.getStringExtra("likeCount"));
            assertEquals("0", intent.getStringExtra("dislikeCount"));
        }
    }

    @Test
    public void listingAdapterShowsTheRowsAndOpensThePlayerOnTheTappedVideo() {
        ListingAdapter adapter = new ListingAdapter(screen, videos);
        // Four rows, one per item of the fetched array.
        assertEquals(4, adapter.getItemCount());
        RecyclerView.ViewHolder holder = bind(adapter, 3);
        assertEquals("Highlands Drone Flight", text(holder, R.id.txttitle));
        assertEquals("Scotland Above", text(holder, R.id.txtchannel));
        assertEquals("0:07", text(holder, R.id.txttime));
        assertEquals("58800 views", text(holder, R.id.txtview));

        Intent intent = tap(holder, "Highlands Drone Flight");
        assertEquals("gBd4Kq0oZ9n", intent.getStringExtra("VIDEO_ID"));
        // The whole array travels as JSON text in the JSONArray_String extra, which the opened
        // player lists the other videos from.
        assertEquals(videos.toString(), intent.getStringExtra("JSONArray_String"));
    }
}
