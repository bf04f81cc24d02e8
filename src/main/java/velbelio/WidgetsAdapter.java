/*
 * A RecyclerView adapter showing one row per WidgetSection; each row is a container of widget
 * cells separated by dividers. Binding inflates any missing cells and dividers, hides surplus
 * children, then fills each cell from its PickerItem and makes it visible. Recycling clears the
 * cells. New cells receive the shared click and long-click listeners.
 */
package velbelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android.R;
import com.welrovan.android.compat.AlphabeticIndexCompat;
import com.welrovan.android.widget.WidgetCell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Adapter for the Widget recycler view. */
public final class WidgetsAdapter extends RecyclerView.Adapter {

  private final View.OnClickListener clickListener;
  private final View.OnLongClickListener longClickListener;

  /**
   * Adapter positions index straight into this list, and the item count and item ids come from it.
   */
  public final ArrayList<WidgetSection> sections = new ArrayList<>();

  private final LayoutInflater mLayoutInflater;
  public final AlphabeticIndexCompat sectionIndexer;
  private final IconCache iconCache;
  private final int sectionIndentPx;

  @Override
  public int getItemCount() {
    return sections.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ViewGroup row = (ViewGroup) mLayoutInflater.inflate(R.layout.widgets_list_row_view, parent,
      false);
    ViewGroup cellContainer = row.findViewById(R.id.widgets_cell_list);
    cellContainer.setPaddingRelative(sectionIndentPx, 0, 1, 0);
    return new WidgetSectionViewHolder(row);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the item id, so an id follows a slot, not a section.
    return position;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    WidgetSectionViewHolder wsvh = (WidgetSectionViewHolder) holder;
    WidgetSection section = sections.get(position);
    List widgets = section.widgets;
    ViewGroup parent = wsvh.cellContainer;
    // Cells sit at even indexes with a divider between each pair
    int requiredChildCount = widgets.size() + Math.max(0, widgets.size() - 1);
    int childCount = parent.getChildCount();
    // For example, 3 widgets need 3 + 2 = 5 children, with cells at 0, 2, 4 and dividers at 1, 3;
    // Math.max keeps an empty section at 0 rather than -1.
    if (requiredChildCount > childCount) {
      for (int i = childCount; i < requiredChildCount; i++) {
        if ((i & 0x01) == 1) {
          // Inflating with a root and no attach flag adds the divider to parent directly.
          mLayoutInflater.inflate(R.layout.widget_list_divider, parent);
        } else {
          WidgetCell cell =
            (WidgetCell) mLayoutInflater.inflate(
              R.layout.widget_cell, parent, false);
          cell.setOnClickListener(clickListener);
          cell.setOnLongClickListener(longClickListener);
          parent.addView(cell);
        }
      }
    } else if (requiredChildCount < childCount) {
      // Surplus children are hidden rather than removed, so a later bind of a larger section
      // reuses them; the loop below makes the needed ones visible again.
      for (int i = requiredChildCount; i < childCount; i++) {
        parent.getChildAt(i).setVisibility(View.GONE);
      }
    }

    wsvh.sectionLabel.applyFromPackageKey(section.header);
    for (int j = 0; j < widgets.size(); j++) {
      WidgetCell widget = (WidgetCell) parent.getChildAt(2 * j);
      widget.applyFromItem((PickerItem) widgets.get(j), iconCache);
      widget.ensurePreview();
      widget.setVisibility(View.VISIBLE);

      // The first cell has no divider before it, so dividers are shown only from j = 1 on.
      if (j > 0) {
        parent.getChildAt(2 * j - 1).setVisibility(View.VISIBLE);
      }
    }
  }

  public WidgetsAdapter(View.OnClickListener clickListener,
                        View.OnLongClickListener longClickListener,
                        Context context) {
    mLayoutInflater = LayoutInflater.from(context);
    // Every cell is bound against the app-wide widget preview cache from LauncherAppState.
    iconCache =
      LauncherAppState.getInstance().widgetPreviewCache;
    sectionIndexer = new AlphabeticIndexCompat(context);
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
    sectionIndentPx = context.getResources()
      .getDimensionPixelSize(R.dimen.widget_section_indent);
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    WidgetSectionViewHolder wsvh = (WidgetSectionViewHolder) holder;
    ViewGroup parent = wsvh.cellContainer;
    // Steps by 2 to visit only cells, skipping dividers; hidden surplus cells are cleared too.
    for (int i = 0, count = parent.getChildCount(); i < count; i += 2) {
      WidgetCell cell = (WidgetCell) parent.getChildAt(i);
      cell.clear();
    }
  }

  // Comparator to sort the widget sections by their header titles.
  public final class SectionTitleComparator implements Comparator {
    /**
     * Created once per comparator, so every compare reuses the same holder.
     */
    private final TitleCollatorHolder titleCollator;
    public SectionTitleComparator() {
      titleCollator = new TitleCollatorHolder();
    }

    @Override
    public int compare(Object o1, Object o2) {
      WidgetSection section1 = (WidgetSection) o1;
      WidgetSection section2 = (WidgetSection) o2;
      return titleCollator.compare(section1.header.title.toString(),
          section2.header.title.toString());
    }
  }

  @Override
  public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
    // Returning true tells RecyclerView to recycle the holder even while its view still has
    // transient state, such as a running animation.
    return true;
  }
}
