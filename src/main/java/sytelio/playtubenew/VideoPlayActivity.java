/*
 * Plays one video in an embedded YouTube player and shows its title, channel and a collapsible
 * description. Unless opened from search, it also shows the counts, the publish date and a list of
 * the other videos passed in. onCreate reads everything from the launching Intent: the video ID,
 * the text fields, the isSearch flag and the JSON text of the item array. The player is
 * initialized with the developer key and calls back onInitializationSuccess, which loads videoId,
 * or onInitializationFailure. For non-search launches each array item becomes a
 * CategoryVideoLsitBean, leaving out the video being played, and CategoryVideoListAdapter shows
 * them.
 */
package sytelio.playtubenew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoPlayActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {
    // YouTube player view

    private YouTubePlayerView youTubeView;
    private String videoId;
    private TextView txtDescription, txtChannel, txtViews, txtLike, txtDislike, txtPublish, txtTitle;
    private ImageView arrow;
    /**
     * Starts false, matching the description being hidden in onCreate.
     */
    private boolean isDescriptionShown = false;
    private RecyclerView listing;
    private JSONArray array, jsonArray;
    private String imageUrl, vName, publishedAt, description, channelTitle, vId, viewCount, likeCount, dislikeCount, dates;
    private List<CategoryVideoLsitBean> categoryVideoLsitBeanList;
    private CategoryVideoListAdapter categoryVideoListAdapter;
    RelativeLayout rlViews;
    private ListingAdapter adapter;
    /**
     * Read from the Intent; true hides the counts and publish date and skips building the related
     * list.
     */
    private boolean isSearch = false;


    /**
     * Built once when the activity object is created, from the Config values at that moment; later
     * changes to Config.StateName or Config.NEXT_PAGE_TOKEN do not reach this string.
     */
    private String url = Config.YOUTUBE_API + "videos?" +
            "part=snippet,contentDetails,statistics&regionCode=" + Config.StateName + "&pageToken=" + Config.NEXT_PAGE_TOKEN + "&" +
            "maxResults=10&chart=mostPopular&type=video&videoCaption=closedCaption&key=" + Config.DEVELOPER_KEY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Hides the status bar for this window while the player is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);
        txtChannel = findViewById(R.id.txtChannel);
        txtViews = findViewById(R.id.txtViews);
        txtLike = findViewById(R.id.txtLike);
        txtDislike = findViewById(R.id.txtDislike);
        txtPublish = findViewById(R.id.txtPublish);
        arrow = findViewById(R.id.arrow);
        listing = findViewById(R.id.listing);
        rlViews = findViewById(R.id.rlViews);

        // The description starts collapsed; the arrow listener below expands it.
        txtDescription.setVisibility(View.GONE);

        youTubeView = findViewById(R.id.youtubePlayer);
        // Initialization completes later through the OnInitializedListener callbacks on this
        // activity; onInitializationSuccess plays videoId.
        youTubeView.initialize(Config.DEVELOPER_KEY, this);
        listing.setLayoutManager(new LinearLayoutManager(this));

        try {
            final Intent intent = getIntent();
            String stringArray = intent.getStringExtra("JSONArray_String");
            // JSON text of the item array the caller showed; it feeds the related list below.
            array = new JSONArray(stringArray);
            isSearch = intent.getBooleanExtra("isSearch", false);

            txtTitle.setText(intent.getStringExtra("txtTitle"));
            txtDescription.setText(intent.getStringExtra("description"));
            txtChannel.setText(intent.getStringExtra("channelTitle"));
            videoId = intent.getStringExtra("VIDEO_ID");

            if (isSearch) {
                rlViews.setVisibility(View.GONE);
                txtPublish.setVisibility(View.GONE);
            } else {
                rlViews.setVisibility(View.VISIBLE);
                txtPublish.setVisibility(View.VISIBLE);
                // The view count arrives as text, so " views" is simply appended, for example
                // "1200" becomes "1200 views".
                txtViews.setText(intent.getStringExtra("viewCount") + " views");
                txtLike.setText(intent.getStringExtra("likeCount"));
                txtDislike.setText(intent.getStringExtra("dislikeCount"));
                dates = intent.getStringExtra("publishedAt");
                // publishedAt is a timestamp whose date part comes before "T" in yyyy-MM-dd form.
                // Only that part is parsed and shown as "dd MMM yyyy", so the time of day is
                // dropped.
                String[] dtStart = dates.split("T");
                Date publishDate = new SimpleDateFormat("yyyy-MM-dd").parse(dtStart[0]);
                SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");
                txtPublish.setText("Published on " + displayFormat.format(publishDate));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (!isSearch) {
            categoryVideoLsitBeanList = new ArrayList<>();

            // A JSONException on one item is caught inside the loop, so only that item is skipped
            // and the rest are still listed.
            for (int i = 0; i < array.length(); i++) {
                try {
                    vName = array.getJSONObject(i).getJSONObject("snippet").getString("title");
                    imageUrl = array.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                    publishedAt = array.getJSONObject(i).getJSONObject("snippet").getString("publishedAt");
                    description = array.getJSONObject(i).getJSONObject("snippet").getString("description");
                    channelTitle = array.getJSONObject(i).getJSONObject("snippet").getString("channelTitle");

                    if (!isSearch) {
                        // In these items "id" is a plain string, so toString gives the video ID
                        // directly.
                        vId = array.getJSONObject(i).get("id").toString();
                        // A missing count reads as null and is shown as 0 below.
                        viewCount = array.getJSONObject(i).getJSONObject("statistics").optString("viewCount", null);
                        likeCount = array.getJSONObject(i).getJSONObject("statistics").optString("likeCount", null);
                        dislikeCount = array.getJSONObject(i).getJSONObject("statistics").optString("dislikeCount", null);
                    } else {
                        vId = array.getJSONObject(i).getJSONObject("id").getString("videoId");
                        viewCount = "0";
                        likeCount = "0";
                        dislikeCount = "0";
                    }

                    // Turns counts the API omitted into "0" before they reach the bean.
                    viewCount = viewCount == null ? "0" : viewCount;
                    likeCount = likeCount == null ? "0" : likeCount;
                    dislikeCount = dislikeCount == null ? "0" : dislikeCount;

                    // Leaves the video being played out of its own related list.
                    if (!vId.equals(videoId)) {
                        categoryVideoLsitBeanList.add(new CategoryVideoLsitBean(VideoPlayActivity.this, vId, vName, imageUrl, publishedAt, description, channelTitle, viewCount, likeCount, dislikeCount));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The adapter's rows come from the filtered bean list; the full array is passed on to
            // the player.
            categoryVideoListAdapter = new CategoryVideoListAdapter(VideoPlayActivity.this, categoryVideoLsitBeanList, array);
            // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
            // change.
            listing.setHasFixedSize(true);
            listing.setLayoutManager(new LinearLayoutManager(this));
            listing.setAdapter(categoryVideoListAdapter);
        }


        // isDescriptionShown is true while the description is expanded; each tap toggles it along
        // with the arrow icon.
        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDescriptionShown) {
                    txtDescription.setVisibility(View.GONE);
                    arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
                    isDescriptionShown = false;
                } else {
                    txtDescription.setVisibility(View.VISIBLE);
                    arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
                    isDescriptionShown = true;
                }
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // When the player restored its own state, it keeps playing what it had, so videoId is
        // loaded only on a fresh start.
        if (!wasRestored) {
            try {
                player.loadVideo(videoId);
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation applies to this activity's exit.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // Recoverable errors get the API's own error dialog, with request code 1. Other errors
        // show R.string.error_player formatted with the result's text in a long toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format(
                    getString(R.string.error_player), result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
