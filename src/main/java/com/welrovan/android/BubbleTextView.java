package com.welrovan.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import velbelio.FolderInfo;

/**
 * A home-screen or drawer icon: the item's picture above its label.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void applyFromAppInfo(AppInfo info) {
        setTag(info);
        setText(info.title);
        setIcon(loadIcon(info.componentName == null ? null : info.componentName.getPackageName()));
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        setTag(info);
        setText(info.title);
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
        setText(key.title);
        setIcon(key.iconBitmap != null ? new BitmapDrawable(getResources(), key.iconBitmap) : loadIcon(key.packageName));
    }

    private Drawable loadIcon(String packageName) {
        try {
            if (packageName != null) {
                return getContext().getPackageManager().getApplicationIcon(packageName);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return getContext().getPackageManager().getDefaultActivityIcon();
    }

    private void setIcon(Drawable icon) {
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    public Drawable getIcon() {
        return getCompoundDrawables()[1];
    }
}
