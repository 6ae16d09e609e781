/*
 * Shows a JSON array of video items as list_data rows, each with title, channel, thumbnail,
 * formatted duration and view count. A click opens VideoPlayActivity with that item's details. It
 * handles only one item shape, with a string id plus contentDetails and statistics objects, and
 * has no search mode. Binding converts the ISO 8601 duration by string rewriting, in the same way
 * as the non-search path of CustomAdapter.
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

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ViewHolder> {
    Context context;
    /**
     * Must be non-null before layout, since getItemCount and every bind read it directly.
     */
    JSONArray array;

    public ListingAdapter(Context context, JSONArray array){
        this.context = context;
        this.array = array;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // One layout for all rows, because this adapter keeps the default view type.
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_data,viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        try {
            viewHolder.txttitle.setText(array.getJSONObject(i).getJSONObject("snippet").getString("title"));
            viewHolder.txtchannel.setText(array.getJSONObject(i).getJSONObject("snippet").getString("channelTitle"));
            // A missing snippet, thumbnail, contentDetails or statistics key throws and stops
            // binding that row before its click listener is set; the error is only printed.
            Glide.with(context).load(array.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url")).into(viewHolder.imageView);
            // Turn the ISO 8601 duration (e.g. PT1H2M3S) into a colon-separated time
            String Time = array.getJSONObject(i).getJSONObject("contentDetails").getString("duration");
            // Leaves number-unit pairs, e.g. PT3M5S becomes 3M5S.
            Time = Time.replace("PT","");
            // Fill in minutes left out after hours and pad minutes and seconds to two digits,
            // so PT1H5S shows 1:00:05 and PT3M5S 3:05.
            if (Time.contains("H") && !Time.contains("M")) Time = Time.replace("H","H0M");
            // In 3M5S the lone 5 after M becomes 05, giving 3M05S. $10 means group 1 and then a
            // literal 0, since the pattern has two groups.
            Time = Time.replaceAll("(^|[HM])(\\d)(?=S)", "$10$2").replaceAll("H(\\d)(?=M)", "H0$1");
            String s="";
            if (Time.contains("H")){
                if (Time.contains("M") && Time.contains("S")){
                    // PT1H2M3S becomes 1:02:03.
                    s = Time.replace("H",":").replace("M",":").replace("S","");
                }else {
                    // Reached for whole hours: PT2H becomes 2H00M and then 2:00:00.
                    s = Time.replace("H",":").replace("M",":00");
                }
            }else if (Time.contains("M")){
                if (Time.contains("S")) {
                    s = Time.replace("M", ":").replace("S", "");
                }else {
                    // Whole minutes: 10M becomes 10:00.
                    s = Time.replace("M", ":00");
                }
            }else {
                // Seconds only, already padded: 7S arrives here as 07S and becomes 07.
                s = Time.replace("S","");
            }
            // A result of at most two characters can only be a seconds count, so it gets 0: in
            // front, e.g. 45 shows 0:45. Minute and hour results are at least four characters
            // long.
            if(s.length() <=2){
                viewHolder.txttime.setText("0:"+s);
            }else{
                viewHolder.txttime.setText(s);
            }
            // viewCount uses getString, unlike the click handler's optString with a 0 fallback, so
            // a missing count fails the bind.
            viewHolder.txtview.setText(array.getJSONObject(i).getJSONObject("statistics").getString("viewCount")+" views");

            // The listener keeps the bind-time index i and reads the array again on each click.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,VideoPlayActivity.class);
                    // If reading the item fails, the player is not started.
                    try {
                        intent.putExtra("data",array.get(i).toString());
                        intent.putExtra("VIDEO_ID",array.getJSONObject(i).getString("id"));
                        intent.putExtra("txtTitle",array.getJSONObject(i).getJSONObject("snippet").getString("title"));
                        intent.putExtra("publishedAt",array.getJSONObject(i).getJSONObject("snippet").getString("publishedAt"));
                        intent.putExtra("description",array.getJSONObject(i).getJSONObject("snippet").getString("description"));
                        intent.putExtra("channelTitle",array.getJSONObject(i).getJSONObject("snippet").getString("channelTitle"));
                        intent.putExtra("viewCount",array.getJSONObject(i).getJSONObject("statistics").optString("viewCount","0"));
                        intent.putExtra("likeCount",array.getJSONObject(i).getJSONObject("statistics").optString("likeCount","0"));
                        intent.putExtra("dislikeCount",array.getJSONObject(i).getJSONObject("statistics").optString("dislikeCount","0"));
                        // The full array is passed as a string, because Intent extras cannot hold
                        // a JSONArray object.
                        intent.putExtra("JSONArray_String",array.toString());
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

    @Override
    public int getItemCount() {
        return array.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txttitle,txtchannel,txttime,txtview;
        ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            txttitle = itemView.findViewById(R.id.txttitle);
            txtchannel = itemView.findViewById(R.id.txtchannel);
            txttime = itemView.findViewById(R.id.txttime);
            txtview = itemView.findViewById(R.id.txtview);
        }
    }
}
