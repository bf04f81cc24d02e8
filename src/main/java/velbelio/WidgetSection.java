package velbelio;

import java.util.ArrayList;

/** Stores a grid or list of items within the picker. */
public final class WidgetSection {

  /**
   * Its title is used to sort sections, so it must not be null.
   */
  public final PackageKey header;

  /**
   * Holds PickerItem entries, in the order the row shows them.
   */
  public final ArrayList widgets;

  public String title;

  public WidgetSection(PackageKey header, ArrayList widgets) {
    this.header = header;
    this.widgets = widgets;
  }
}
