/*
 * Ties a fixed list position to a view, so each click calls the callback's onPositionSelected with
 * that same position.
 */
package velbelio;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
  final int position;

  final PositionCallback callback;

  public PositionClickListener(PositionCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  public final void onClick(View v) {
    callback.onPositionSelected(position);
  }

  public interface PositionCallback {
    void onPositionSelected(int pos);
  }
}
