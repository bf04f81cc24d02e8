/*
 * Shows one launcher item as a label with its icon drawn above it, filled from an app, a shortcut,
 * a folder or a widget-picker package header. Each apply method sets the tag first and then the
 * text and icon, because setIcon recomputes the notification badge from the tag and the content
 * description from the text. onDraw paints that badge over the top drawable at the place where
 * TextView centres it.
 */
package com.welrovan.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import velbelio.BadgeHost;
import velbelio.BadgeRenderer;
import velbelio.BaseDrawable;
import velbelio.CountingBadge;
import velbelio.FastScrollFocusUtils;
import velbelio.FolderInfo;
import velbelio.ItemInfo;
import velbelio.NotificationBadge;

/**
 * A home-screen or drawer icon: the item's picture above its label.
 */
public class BubbleTextView extends TextView implements FastScrollFocusUtils.FastScrollFocusable {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon sits in the top drawable slot, so centring horizontally puts both the icon and
        // the label in the middle of the view.
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void applyFromAppInfo(AppInfo info) {
        setTag(info);
        setText(info.title);
        // An app with no component gets the default activity icon through loadIcon(null).
        setIcon(loadIcon(info.componentName == null ? null : info.componentName.getPackageName()));
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        setTag(info);
        setText(info.title);
        // The shortcut's own bitmap comes first, then the icon of its target component's package,
        // then that of the intent's package, and the default icon if none of these exists.
        setIcon(info.icon != null ? new BitmapDrawable(getResources(), info.icon)
                : loadIcon(info.getTargetComponent() != null ? info.getTargetComponent().getPackageName()
                        : info.intent == null ? null : info.intent.getPackage()));
    }

    public void applyFromFolderInfo(FolderInfo info) {
        setTag(info);
        setText(info.title);
        setIcon(getResources().getDrawable(R.drawable.ic_folder, null));
    }

    /** A header of the widget picker: the app's name and icon. */
    public void applyFromPackageKey(velbelio.PackageKey key) {
        // No tag is set here, so the badge computed in setIcon comes from whatever tag the view
        // already holds.
        setText(key.title);
        setIcon(key.iconBitmap != null ? new BitmapDrawable(getResources(), key.iconBitmap) : loadIcon(key.packageName));
    }

    private Drawable loadIcon(String packageName) {
        try {
            if (packageName != null) {
                // getApplicationIcon throws NameNotFoundException for a package that is not
                // installed, and that case falls through to the default icon.
                return getContext().getPackageManager().getApplicationIcon(packageName);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return getContext().getPackageManager().getDefaultActivityIcon();
    }

    private void setIcon(Drawable icon) {
        // Intrinsic bounds give the drawable a non-empty size, and onDraw relies on that size to
        // place the badge.
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        applyBadgeState();
    }

    public Drawable getIcon() {
        // Index 1 is the top drawable in TextView's order of left, top, right, bottom.
        return getCompoundDrawables()[1];
    }

    // Notification badges: the badge of the item's app (a folder's: of its apps) on the icon.
    private NotificationBadge badge;
    private BadgeRenderer badgeRenderer;
    private final Rect badgeIconRect = new Rect();
    private final Point badgeOffset = new Point();

    /** Takes the item's badge as NotificationListener keeps it now; its count is told with the label. */
    public void applyBadgeState() {
        // The badge is read once here and not tracked afterwards, so callers must call this method
        // again when notifications change.
        badge = badgeOf(getTag());
        int count = badge == null ? 0 : badge.getCount();
        // For a count of 3 the description becomes the plural string filled with the label and 3,
        // and a count of 0 clears it.
        setContentDescription(count == 0 ? null
                : getResources().getQuantityString(R.plurals.badged_app_label, count, getText(), count));
        invalidate();
    }

    private static NotificationBadge badgeOf(Object item) {
        if (item instanceof FolderInfo) {
            // A folder adds up its children's badges, some of which may be null, and returns null
            // when nothing is unread, so the folder then shows no badge.
            CountingBadge folderBadge = new CountingBadge();
            for (ShortcutInfo content : ((FolderInfo) item).contents) {
                folderBadge.addUnread(badgeOf(content));
            }
            return folderBadge.hasUnread() ? folderBadge : null;
        }
        // A tag that is not an ItemInfo, including null, or an item with no target component has
        // no badge.
        ComponentName target = item instanceof ItemInfo ? ((ItemInfo) item).getTargetComponent() : null;
        return target == null ? null : NotificationListener.getBadge(new BadgeHost(target.getPackageName(), ((ItemInfo) item).user));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable icon = getIcon();
        // Empty bounds mean the icon has not been laid out yet, so there is no place to draw the
        // badge.
        if (badge == null || icon == null || icon.getBounds().isEmpty()) {
            return;
        }
        // Where TextView draws its top drawable; the badge may stand out into the space beside it.
        int iconWidth = icon.getBounds().width();
        // For example, a width of 200, side padding of 10 and 10 and an icon 120 wide give left =
        // 10 + (200 - 20 - 120) / 2 = 40.
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - iconWidth) / 2;
        badgeIconRect.set(left, getPaddingTop(), left + iconWidth, getPaddingTop() + icon.getBounds().height());
        // The canvas uses scrolled coordinates, so the rectangle is shifted by the scroll to
        // match.
        badgeIconRect.offset(getScrollX(), getScrollY());
        badgeOffset.set(left, getPaddingTop());
        if (badgeRenderer == null) {
            // The renderer is built once, from the icon width at the first draw, and a later
            // change of icon size does not rebuild it.
            badgeRenderer = new BadgeRenderer(getContext(), iconWidth);
        }
        badgeRenderer.drawBadge(canvas, badge, badgeIconRect, 1f, badgeOffset, badgeRenderer.badgeStyle);
    }

    @Override
    public void setFastScrollFocusState(BaseDrawable.FastScrollFocusState focusState, boolean animated) {
        FastScrollFocusUtils.applyFocusState(this, focusState, animated);
    }
}
