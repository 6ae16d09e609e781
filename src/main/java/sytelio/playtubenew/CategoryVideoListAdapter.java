/*
 * Feeds a RecyclerView of video rows from one of two sources, chosen by the constructor: a raw
 * JSON array of video items (isArray true) or a list of CategoryVideoLsitBean objects paired with
 * a JSON array that is passed on to the player. Every row uses the one view type 0, inflated from
 * item_video_list and held by RecyclerViewHolder. Binding writes the title, loads the medium
 * thumbnail with Glide, and sets a click listener. The listener packs the item's details into an
 * Intent for VideoPlayActivity, starts it, then shows a StartApp ad through the shared startAppAd.
 * getItemCount reads whichever source isArray selects.
 */
package sytelio.playtubenew;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<CategoryVideoLsitBean> categoryVideoLsitBeanList;
    /**
     * Source rows in array mode; each element is read for snippet fields,
     * snippet.thumbnails.medium.url, id and the statistics counts.
     */
    private JSONArray array;
    /**
     * Only serialised into the player's JSONArray_String extra in list mode; rows are never drawn
     * from it.
     */
    private JSONArray arrayVideoPlayer;
    /**
     * Selects the source for binding and counting; each constructor sets it once and no shown
     * method changes it afterwards.
     */
    private Boolean isArray;
    /**
     * One ad object per adapter, shown after each row click that manages to start the player.
     */
    private StartAppAd startAppAd;
    /**
     * Holds 1 or 2, since nextInt(2) yields 0 or 1 and one is added.
     */
    private int rand;

    /**
     * List mode: rows come from the bean list, and array keeps its default null, so nothing in
     * this mode may read it.
     */
    public CategoryVideoListAdapter(Context context, List<CategoryVideoLsitBean> categoryVideoLsitBeanList, JSONArray arrayVideoPlayer) {
        this.context = context;
        startAppAd = new StartAppAd(context);
        this.categoryVideoLsitBeanList = categoryVideoLsitBeanList;
        this.arrayVideoPlayer = arrayVideoPlayer;
        isArray = false;
        rand = new Random().nextInt(2) + 1;
    }

    /**
     * Array mode: rows and the player's JSONArray_String both come from this one array, and the
     * bean list stays null.
     */
    public CategoryVideoListAdapter(Context context, JSONArray array) {
        this.context = context;
        startAppAd = new StartAppAd(context);
        this.array = array;
        isArray = true;
        rand = new Random().nextInt(2) + 1;
    }

    /**
     * Only view type 0 is inflated; getItemViewType always returns 0, so this switch always takes
     * its single case.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case 0:
                view = layoutInflater.inflate(R.layout.item_video_list, viewGroup, false);
                return new RecyclerViewHolder(view);
        }
        return null;
    }

    /**
     * The cast to RecyclerViewHolder holds because type 0 is the only type created. The listener
     * captures position at bind time and re-reads the source on every click.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                try {
                    final RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
                    if (isArray) {
                        // A missing snippet, title or thumbnail key throws a JSONException here.
                        // The outer catch only prints it, leaving the row partly filled and
                        // without a new click listener.
                        holder.tv_title.setText(array.getJSONObject(position).getJSONObject("snippet").getString("title"));
                        Glide.with(context)
                                .load(array.getJSONObject(position).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"))
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.colorPrimary))
                                .into(holder.img_thumb);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(context, VideoPlayActivity.class);
                                    // id is read with get(...).toString(), so it is sent as text
                                    // whatever JSON value the item holds there.
                                    intent.putExtra("VIDEO_ID", array.getJSONObject(position).get("id").toString());
                                    intent.putExtra("txtTitle", array.getJSONObject(position).getJSONObject("snippet").getString("title"));
                                    intent.putExtra("publishedAt", array.getJSONObject(position).getJSONObject("snippet").getString("publishedAt"));
                                    intent.putExtra("description", array.getJSONObject(position).getJSONObject("snippet").getString("description"));
                                    intent.putExtra("channelTitle", array.getJSONObject(position).getJSONObject("snippet").getString("channelTitle"));
                                    // A missing statistics count is sent as 0.
                                    intent.putExtra("viewCount", array.getJSONObject(position).getJSONObject("statistics").optString("viewCount", "0"));
                                    intent.putExtra("likeCount", array.getJSONObject(position).getJSONObject("statistics").optString("likeCount", "0"));
                                    intent.putExtra("dislikeCount", array.getJSONObject(position).getJSONObject("statistics").optString("dislikeCount", "0"));
                                    // The whole array is serialised to a string, because an Intent
                                    // extra cannot carry a JSONArray object directly.
                                    intent.putExtra("JSONArray_String", array.toString());
                                    context.startActivity(intent);
                                    // Reached only if every extra above was read without a
                                    // JSONException; on failure neither the player nor the ad is
                                    // shown.
                                    startAppAd.showAd();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // List mode reads prepared bean fields, so no JSON lookups happen while
                        // binding this branch.
                        holder.tv_title.setText(categoryVideoLsitBeanList.get(position).getVideoTitle());
                        Glide.with(context)
                                .load(categoryVideoLsitBeanList.get(position).getImageUrl())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.colorPrimary))
                                .into(holder.img_thumb);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(context, VideoPlayActivity.class);
                                    intent.putExtra("VIDEO_ID", categoryVideoLsitBeanList.get(position).getVideoID());
                                    intent.putExtra("txtTitle", categoryVideoLsitBeanList.get(position).getVideoTitle());
                                    intent.putExtra("publishedAt", categoryVideoLsitBeanList.get(position).getPublishedAt());
                                    intent.putExtra("description", categoryVideoLsitBeanList.get(position).getDescription());
                                    intent.putExtra("channelTitle", categoryVideoLsitBeanList.get(position).getChannelTitle());
                                    intent.putExtra("viewCount", categoryVideoLsitBeanList.get(position).getViewCount());
                                    intent.putExtra("likeCount", categoryVideoLsitBeanList.get(position).getLikeCount());
                                    intent.putExtra("dislikeCount", categoryVideoLsitBeanList.get(position).getDislikeCount());
                                    // Requires arrayVideoPlayer from the list constructor. If it
                                    // is null, toString throws, the broad handler below catches
                                    // it, and the player is not started.
                                    intent.putExtra("JSONArray_String", arrayVideoPlayer.toString());
                                    context.startActivity(intent);
                                    startAppAd.showAd();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list when isArray is false and the array otherwise, matching the source that
        // onBindViewHolder reads.
        return !isArray ? categoryVideoLsitBeanList.size() : array.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, matching the one case handled in onCreateViewHolder and onBindViewHolder.
        return 0;
    }

    /**
     * Looks up img_thumb and tv_title once, when the holder is created, so later binds reuse the
     * references instead of searching the view tree again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private ImageView img_thumb;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            img_thumb = itemView.findViewById(R.id.img_thumb);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Looks up the views of a native ad row: title, body, call-to-action button, sponsored label,
     * social context, an ad-choices container and the unit root.
     */
    public static class NativAdViewHolder extends RecyclerView.ViewHolder {

        private TextView nativeAdTitle;
        private TextView nativeAdBody;
        private Button nativeAdCallToAction;
        private TextView sponsoredLabel;
        private TextView nativeAdSocialContext;
        private LinearLayout adChoicesContainer;
        private LinearLayout nativeAdunit;


        public NativAdViewHolder(View itemView) {
            super(itemView);
            sponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            nativeAdTitle = itemView.findViewById(R.id.native_ad_title);
            nativeAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            nativeAdBody = itemView.findViewById(R.id.native_ad_body);
            nativeAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            nativeAdunit = itemView.findViewById(R.id.native_ad_unit);
        }
    }
}
