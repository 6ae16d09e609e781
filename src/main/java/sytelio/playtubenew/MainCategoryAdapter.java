/*
 * Feeds a vertical RecyclerView with one row per MainListCategoryBean. Each ViewHolder sets up its
 * horizontal inner list once. Each bind puts the bean's name into the row title and attaches a new
 * CategoryVideoListAdapter over the bean's JSON array. The list is held by reference, so the item
 * count and contents follow whatever the caller's list holds at bind time.
 */
package sytelio.playtubenew;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A row per country: its name, then its videos in a horizontal list.
 */
public class MainCategoryAdapter extends RecyclerView.Adapter<MainCategoryAdapter.ViewHolder> {

    private Context context;
    private List<MainListCategoryBean> mainListCategoryBeans;

    public MainCategoryAdapter(Context context, List<MainListCategoryBean> mainListCategoryBeans) {
        this.context = context;
        this.mainListCategoryBeans = mainListCategoryBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout params
        // while leaving the attach to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MainListCategoryBean mainListCategoryBean = mainListCategoryBeans.get(position);
        holder.tv_category_name.setText(mainListCategoryBean.getCategoryName());
        // Holders are recycled across rows, so a fresh inner adapter is set on every bind while
        // the layout manager from the ViewHolder is kept.
        holder.rv_category_videos.setAdapter(new CategoryVideoListAdapter(context, mainListCategoryBean.getJsonArray()));
    }

    @Override
    public int getItemCount() {
        return mainListCategoryBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_category_name;
        private RecyclerView rv_category_videos;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            rv_category_videos = itemView.findViewById(R.id.rv_category_videos);
            // This is set once per holder, so a rebind only swaps the adapter. Without a layout
            // manager the inner list would show no items.
            rv_category_videos.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
