/*
 * Orders picker items so those owned by the current user come first. Next it orders by label with
 * the default-locale Collator, then by span area, and finally by span height.
 */
package velbelio;

import android.os.UserHandle;

import java.text.Collator;
import java.util.Comparator;

/** Helper class to sort widgets. */
public final class WidgetTitleComparator implements Comparator {
  private final UserHandle currentUser;
  private final Collator collator;

  public WidgetTitleComparator() {
    collator = Collator.getInstance();
    currentUser = android.os.Process.myUserHandle();
  }

  @Override
  public final int compare(Object o1, Object o2) {
    final PickerItem a = (PickerItem) o1;
    final PickerItem b = (PickerItem) o2;
    // Items of the current user come first, then order by the title in the current locale
    boolean acu = currentUser.equals(a.user);
    boolean bcu = currentUser.equals(b.user);
    // XOR is true only when exactly one item belongs to the current user; when both or neither do,
    // the labels decide.
    if (acu ^ bcu) {
      return acu ? -1 : 1;
    } else {
      int result = collator.compare(a.label, b.label);
      if (result == 0) {
        // Equal labels fall back to area, then height: 4x1 and 2x2 both have area 4, so the 4x1
        // with spanY 1 sorts first.
        int aArea = a.spanX * a.spanY;
        int bArea = b.spanX * b.spanY;
        if (aArea == bArea) {
          result = Integer.compare(a.spanY, b.spanY);
        } else {
          result = Integer.compare(aArea, bArea);
        }
      }
      return result;
    }
  }
}
