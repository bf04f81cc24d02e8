/*
 * Lists one category's icons as plain 56 dp image views. Each view shows the icon's drawable and
 * uses its resource name as the accessibility description. A tap hands that IconResource to the
 * listener given at construction.
 */
package velbelio;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The icons of one category; a tap picks one. */
public final class IconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnIconSelectedListener {
        void onIconSelected(IconPackResources.IconResource selected);
    }

    private final List<IconPackResources.IconResource> icons;
    private final OnIconSelectedListener listener;

    IconListAdapter(List<IconPackResources.IconResource> icons, OnIconSelectedListener listener) {
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = DensityUtils.dpToPx(56);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // ViewHolder is abstract, hence the empty anonymous subclass; the holder adds nothing
        // beyond itemView.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconPackResources.IconResource icon = icons.get(position);
        ImageView view = (ImageView) holder.itemView;
        view.setImageDrawable(icon.getDrawable());
        view.setContentDescription(icon.resourceName);
        // The click listener is replaced on every bind, so a recycled view always reports the icon
        // it shows now.
        view.setOnClickListener(v -> listener.onIconSelected(icon));
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }
}
