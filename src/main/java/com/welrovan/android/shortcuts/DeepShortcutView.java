package com.welrovan.android.shortcuts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrovan.android.ShortcutInfo;

import velbelio.ShortcutItem;

/**
 * One app shortcut in the launcher's shortcuts popup: its icon and label in a text view, which is
 * tagged with the item the shortcut becomes on the home screen.
 */
public final class DeepShortcutView extends FrameLayout {
    public final TextView bubble;
    private ShortcutInfo finalInfo;

    public DeepShortcutView(Context context) {
        super(context);
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        bubble.setCompoundDrawablePadding(16);
        addView(bubble, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows item, whose home-screen form is a shortcut item starting its launch intent. */
    public void applyShortcut(ShortcutItem item, Drawable icon) {
        CharSequence label = item.getLongLabel() != null ? item.getLongLabel() : item.getShortLabel();
        bubble.setText(label);
        bubble.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        Bitmap bitmap = null;
        if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
        }
        finalInfo = new ShortcutInfo(item.toLaunchIntent(getContext()), item.getShortLabel(), bitmap, item.getUserHandle());
        // a shortcut with its own intent
        finalInfo.itemType = 1;
        bubble.setTag(finalInfo);
    }

    public ShortcutInfo getFinalInfo() {
        return finalInfo;
    }
}
