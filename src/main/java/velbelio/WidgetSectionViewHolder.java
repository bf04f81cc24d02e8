/*
 * A view holder for one widget-list row that caches the row's cell container and section label, so
 * binding avoids repeated findViewById lookups.
 */
package velbelio;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android.BubbleTextView;
import com.welrovan.android.R;

/** Holds a single section in the widget list. */
public final class WidgetSectionViewHolder extends RecyclerView.ViewHolder {

  public final ViewGroup cellContainer;
  public final BubbleTextView sectionLabel;

  public WidgetSectionViewHolder(ViewGroup itemView) {
    super(itemView);
    cellContainer = itemView.findViewById(R.id.widgets_cell_list);
    sectionLabel = itemView.findViewById(R.id.section);
  }
}
