package velbelio;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.R;

public class MenuPopupHelper {
    private final Context mContext;
    private final MenuBuilder menu;
    private final boolean overflowOnly;
    private final int popupStyleAttr;
    private final int popupStyleRes;
    private boolean forceShowIcon;
    private MenuPresenter.Callback presenterCallback;
    private MenuPopup popup;
    PopupWindow.OnDismissListener dismissListener;
    protected View anchorView;
    /**
     * Same value as Gravity.START. It is resolved against the anchor's layout direction in showAt.
     */
    protected int gravity = 8388611;

    /**
     * Construct a new MenuPopupHelper.
     *
     * @param context      Context used to resolve resources
     * @param menu         Menu to show using this helper
     * @param anchorView   View to anchor the popup to
     * @param overflowOnly Passed on to the popup
     * @param popupStyleAttr Passed on to the popup
     */
    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView,
                           boolean overflowOnly, int popupStyleAttr) {
        this(context, menu, anchorView, overflowOnly, popupStyleAttr, 0);
    }

    public MenuPopupHelper(Context mContext, MenuBuilder menu, View anchorView,
                           boolean overflowOnly, int popupStyleAttr, int popupStyleRes2) {
        // Created before the popup exists, so every popup built later reports its dismissal back
        // through onDismiss().
        this.internalDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                MenuPopupHelper.this.onDismiss();
            }
        };
        this.mContext = mContext;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes2;
    }

    public final void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
        final MenuPopup popup = this.popup;
        if (popup != null) {
            popup.setForceShowIcon(forceShowIcon);
        }
    }

    /**
     * Built lazily and cached until dismissed. Settings made before creation are copied in, so
     * setters work both before and after.
     */
    public final MenuPopup getPopup() {
        MenuPopup popup = this.popup;
        if (popup == null) {
            boolean threshold;
            final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            final Display defaultDisplay = windowManager.getDefaultDisplay();
            final Point point = new Point();
            // From API 17 the real size is used, which includes system decorations. Older devices
            // fall back to getSize().
            if (Build.VERSION.SDK_INT >= 17) {
                defaultDisplay.getRealSize(point);
            } else {
                defaultDisplay.getSize(point);
            }
            // Cascading menus are used only when the display's smaller side is wide enough.
            if (Math.min(point.x, point.y) >= mContext.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                threshold = true;
            } else {
                threshold = false;
            }
            if (threshold) {
                // The cascading popup gets the menu only through setMenu below, so that call must
                // stay.
                popup = new CascadingMenuPopup(mContext, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);
            } else {
                popup = new StandardMenuPopup(mContext, menu, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);
            }
            popup.setMenu(menu);
            popup.setOnDismissListener(internalDismissListener);
            popup.setAnchorView(anchorView);
            popup.setCallback(this.presenterCallback);
            popup.setForceShowIcon(this.forceShowIcon);
            popup.setGravity(gravity);
            this.popup = popup;
        }
        return popup;
    }

    /**
     * Show a menu popup anchored to the anchor view if possible.
     *
     * @return {@code true} if the popup was shown or is already showing, {@code false} otherwise
     */
    public final boolean tryShow() {
        if (isShowing()) {
            return true;
        } else if (anchorView == null) {
            return false;
        } else {
            showAt(0, 0, false, false);
            return true;
        }
    }

    /**
     * Shows the popup menu at the specified offset
     */
    final void showAt(int x, int y, boolean useOffsets, boolean showTitle) {
        MenuPopup menuPopup = getPopup();
        menuPopup.setShowTitle(showTitle);
        if (useOffsets) {
            // Mask 7 keeps the horizontal bits; 5 means right-aligned. In RTL, START resolves to
            // right, so x shifts left by the anchor width.
            if ((GravityCompat.getAbsoluteGravity(gravity,
                    ViewCompat.getLayoutDirection(anchorView)) & 7) == 5) {
                x -= anchorView.getWidth();
            }
            menuPopup.setHorizontalOffset(x);
            menuPopup.setVerticalOffset(y);
            final float n = 48.0f;
            // Half of a 48dp touch area. At density 2.0, n2 = 48 px, so the epicenter is a 96x96
            // rectangle centered on (x, y).
            int n2 = (int) (n * mContext.getResources().getDisplayMetrics().density / 2.0f);
            menuPopup.epicenterBounds = new Rect(x - n2, y - n2, x + n2, y + n2);
        }
        menuPopup.show();
    }

    /**
     * Dismiss the menu popup.
     */
    public final void dismiss() {
        // No-op when nothing is showing.
        if (isShowing()) {
            popup.dismiss();
        }
    }

    private final PopupWindow.OnDismissListener internalDismissListener;
    protected void onDismiss() {
        // Dropping the popup makes the next show rebuild it, re-checking display size and
        // reapplying current settings.
        popup = null;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Check if the menu popup is currently showing.
     * @return {@code true} if the popup is currently showing, {@code false} otherwise.
     */
    public final boolean isShowing() {
        final MenuPopup popup = this.popup;
        return popup != null && popup.isShowing();
    }

    public final void setPresenterCallback(MenuPresenter.Callback presenterCallback) {
        // Stored for future popups and pushed to the current one if it exists.
        this.presenterCallback = presenterCallback;
        final MenuPopup popup = this.popup;
        if (popup != null) {
            popup.setCallback(presenterCallback);
        }
    }
}
