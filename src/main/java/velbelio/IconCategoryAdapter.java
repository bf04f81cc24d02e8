/*
 * Shows an icon pack's categories as rows, each a title above a four-column grid. Every bind
 * builds a fresh IconListAdapter for that category's icons and passes it this adapter's listener,
 * so a tap in any grid reaches the same listener.
 */
package velbelio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android.R;

import java.util.ArrayList;
import java.util.List;

/** One page per category of an icon pack: its title over a grid of its icons. */
public final class IconCategoryAdapter extends RecyclerView.Adapter<IconCategoryAdapter.CategoryHolder> {
    /**
     * Read only when a row binds, so it must be set before binding; a later change reaches only
     * rows bound after it.
     */
    public IconListAdapter.OnIconSelectedListener listener;
    private List<IconPackResources.IconCategory> items = new ArrayList<>();

    public void setItems(List<IconPackResources.IconCategory> items) {
        // Keeps the caller's list itself rather than a copy, and every row is rebound.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        IconPackResources.IconCategory category = items.get(position);
        holder.title.setText(category.title);
        holder.icons.setAdapter(new IconListAdapter(category.icons, listener));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView icons;

        CategoryHolder(View view) {
            super(view);
            title = view.findViewById(R.id.categoryTitle);
            icons = view.findViewById(R.id.iconRecyclerView);
            // The grid's layout manager is set once per holder, while its adapter is replaced on
            // each bind.
            icons.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        }
    }
}
