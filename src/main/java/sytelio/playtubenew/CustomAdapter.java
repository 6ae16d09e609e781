/*
 * Binds a JSON array of video items into list_data rows and opens VideoPlayActivity when a row is
 * clicked. The isSearch flag, fixed at construction, switches between two item shapes. Search
 * results have an id object holding videoId, and their duration and view count stay hidden. Video
 * items have a string id, and their contentDetails.duration and statistics are shown and sent on.
 * The duration text is built by rewriting the ISO 8601 string during binding, and UpdateAdapter
 * swaps the array that both getItemCount and binding read.
 */
package sytelio.playtubenew;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    Context context;
    JSONArray jArray;
    /**
     * Fixed per adapter; it decides which JSON paths are read, both in binding and in the click
     * handler.
     */
    private boolean isSearch;
    private int cnt = 0;

    /**
     * jArray must be non-null before the first layout, since getItemCount calls length() on it
     * directly.
     */
    public CustomAdapter(Context context, JSONArray jArray, boolean isSearch) {
        this.context = context;
        this.jArray = jArray;
        this.isSearch = isSearch;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses the same list_data layout, because getItemViewType below keeps the
        // default single type.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_data, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        try {
            // Title, channel and thumbnail are read for both shapes. A missing key throws, which
            // leaves the rest of the row and its click listener unset; the catch at the end only
            // prints the error.
            viewHolder.txttitle.setText(jArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
            viewHolder.txtchannel.setText(jArray.getJSONObject(i).getJSONObject("snippet").getString("channelTitle"));
            Glide.with(context).load(jArray.getJSONObject(i)
                    .getJSONObject("snippet").getJSONObject("thumbnails")
                    .getJSONObject("medium").getString("url")).into(viewHolder.imageView);
            if (isSearch) {
                // Both fields stay hidden in search mode, where the duration and statistics are
                // never read.
                viewHolder.txttime.setVisibility(View.GONE);
                viewHolder.txtview.setVisibility(View.GONE);
            } else {
                // The holder constructor hides both fields, so the non-search branch must turn
                // them back on explicitly.
                viewHolder.txttime.setVisibility(View.VISIBLE);
                viewHolder.txtview.setVisibility(View.VISIBLE);
                // Turn the ISO 8601 duration (e.g. PT1H2M3S) into a colon-separated time
                String Time = jArray.getJSONObject(i).getJSONObject("contentDetails").getString("duration");
                // Leaves only number-unit pairs, e.g. PT1H2M3S becomes 1H2M3S.
                Time = Time.replace("PT", "");
                // Fill in minutes left out after hours and pad minutes and seconds to two digits,
                // so PT1H5S shows 1:00:05 and PT3M5S 3:05.
                if (Time.contains("H") && !Time.contains("M")) Time = Time.replace("H", "H0M");
                // The first pattern puts a 0 before a lone seconds digit that follows the start,
                // an H or an M. $10 is read as group 1 followed by a literal 0, because the
                // pattern has only two groups. So 12M7S becomes 12M07S and 7S becomes 07S.
                Time = Time.replaceAll("(^|[HM])(\\d)(?=S)", "$10$2").replaceAll("H(\\d)(?=M)", "H0$1");
                String s = "";
                if (Time.contains("H")) {
                    if (Time.contains("M") && Time.contains("S")) {
                        // PT1H2M3S becomes 1:02:03.
                        s = Time.replace("H", ":").replace("M", ":").replace("S", "");
                    } else {
                        // Reached for whole hours, since the H0M step guarantees an M: PT2H
                        // becomes 2H00M and then 2:00:00.
                        s = Time.replace("H", ":").replace("M", ":00");
                    }
                } else if (Time.contains("M")) {
                    if (Time.contains("S")) {
                        s = Time.replace("M", ":").replace("S", "");
                    } else {
                        // Whole minutes: PT10M becomes 10:00.
                        s = Time.replace("M", ":00");
                    }
                } else {
                    // Seconds only, already padded above: 45S gives 45 and 07S gives 07.
                    s = Time.replace("S", "");
                }
                // Seconds-only results of one or two characters get a leading "0:", so PT45S shows
                // 0:45 and PT7S shows 0:07.
                if (s.length() <= 2) {
                    viewHolder.txttime.setText("0:" + s);
                } else {
                    viewHolder.txttime.setText(s);
                }
                // viewCount is read with getString, so a missing count throws and skips the click
                // listener, while the click handler falls back to 0.
                viewHolder.txtview.setText(jArray.getJSONObject(i).getJSONObject("statistics").getString("viewCount") + " views");
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        // data carries only the clicked item as JSON text, alongside the full
                        // array sent in JSONArray_String.
                        intent.putExtra("data", jArray.get(i).toString());
                        intent.putExtra("isSearch", isSearch);
                        intent.putExtra("txtTitle", jArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        // Search items carry id as an object with videoId, video items as a string.
                        intent.putExtra("VIDEO_ID", isSearch ? jArray.getJSONObject(i).getJSONObject("id").getString("videoId") : jArray.getJSONObject(i).getString("id"));
                        // Count extras are sent only for video items, matching the binding, which
                        // never reads statistics in search mode.
                        if (!isSearch) {
                            intent.putExtra("viewCount", jArray.getJSONObject(i).getJSONObject("statistics").optString("viewCount", "0"));
                            intent.putExtra("likeCount", jArray.getJSONObject(i).getJSONObject("statistics").optString("likeCount", "0"));
                            intent.putExtra("dislikeCount", jArray.getJSONObject(i).getJSONObject("statistics").optString("dislikeCount", "0"));
                        }
                        intent.putExtra("publishedAt", jArray.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                        intent.putExtra("description", jArray.getJSONObject(i).getJSONObject("snippet").getString("description"));
                        intent.putExtra("channelTitle", jArray.getJSONObject(i).getJSONObject("snippet").getString("channelTitle"));
                        intent.putExtra("JSONArray_String", jArray.toString());
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only replaces the reference; no notify call is made here, so rows already shown keep their
     * old content until the RecyclerView rebinds them.
     */
    public void UpdateAdapter(JSONArray array) {
        jArray = array;
    }

    @Override
    public int getItemCount() {
        return jArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default 0 for every position, so one holder type serves all rows.
        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txttitle, txtchannel, txttime, txtview;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            txttitle = itemView.findViewById(R.id.txttitle);
            txtchannel = itemView.findViewById(R.id.txtchannel);
            txttime = itemView.findViewById(R.id.txttime);
            txtview = itemView.findViewById(R.id.txtview);
            // Hidden from the start; onBindViewHolder shows them for non-search lists and keeps
            // them hidden for search results.
            txttime.setVisibility(View.GONE);
            txtview.setVisibility(View.GONE);
        }
    }
}
