/*
 * Shows a list of app entries as a grid of cells with a name and an icon, and each cell opens the
 * store page for its package when tapped. onCreateViewHolder inflates one cell and the ViewHolder
 * caches its two views; onBindViewHolder fills them from the entry at that position and sets the
 * click handler.
 */
package sytelio.playtubenew.utility;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sytelio.playtubenew.R;

public class AppDataAdapter extends RecyclerView.Adapter<AppDataAdapter.ViewHolder> {

    /**
     * The list is held by reference, so getItemCount and binding read whatever the caller's list
     * holds at that moment.
     */
    private ArrayList<AppBean> appBeans;
    private Context context;

    public AppDataAdapter(Context context, ArrayList<AppBean> appBeans) {
        this.appBeans = appBeans;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.appName.setText(appBeans.get(position).getAppName());
        // Icons are fetched without disk caching, shown over a primary-color placeholder, resized
        // to 200 by 200 pixels and shown without a fade.
        Glide.with(context).load(appBeans.get(position).getAppIcon()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.color.colorPrimary).override(200, 200).dontAnimate()).into(holder.appIcone);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the list at the position that was bound when this cell was
                // filled.
                Utility.gotoAppStore(appBeans.get(position).getAppPackageName(), context);
            }
        });
        holder.appName.setSelected(true);

    }

    @Override
    public int getItemCount() {
        return appBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView appName;
        private ImageView appIcone;

        /**
         * The two child views are looked up once per inflated cell, so rebinding does not search
         * the view tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            appName =  itemView.findViewById(R.id.appName1);
            appIcone =  itemView.findViewById(R.id.appIcon1);
        }
    }

}
