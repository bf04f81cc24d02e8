package com.welrovan.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.android.R;

import velbelio.IconBitmapFactory;
import velbelio.IconCache;
import velbelio.LauncherAppState;
import velbelio.PickerItem;
import velbelio.ShortcutItemInfo;
import velbelio.WidgetItemInfo;

/**
 * One widget (or shortcut maker) of the picker: its preview, name and size in cells. Its tag is the
 * item a long press drags onto the home screen.
 */
public class WidgetCell extends LinearLayout {
    private ImageView mPreview;
    private TextView mName;
    private TextView mDims;
    private PickerItem mItem;
    private IconCache mCache;

    public WidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPreview = findViewById(R.id.widget_preview);
        mName = findViewById(R.id.widget_name);
        mDims = findViewById(R.id.widget_dims);
    }

    public void applyFromItem(PickerItem item, IconCache cache) {
        mItem = item;
        mCache = cache;
        mName.setText(item.label);
        mDims.setText(getContext().getString(R.string.widget_dims_format, item.spanX, item.spanY));
        setContentDescription(item.label);
        setTag(item.widgetInfo != null ? new WidgetItemInfo(getContext(), item.widgetInfo)
                : new ShortcutItemInfo(item.shortcutInfo));
    }

    /** Shows the item's preview, once per item. */
    public void ensurePreview() {
        if (mItem == null || mPreview.getDrawable() != null) {
            return;
        }
        Bitmap preview;
        if (mItem.widgetInfo != null) {
            int width = getResources().getDimensionPixelSize(R.dimen.widget_preview_width);
            preview = mCache.generateWidgetPreview(getContext(), mItem.widgetInfo, width, null, null);
        } else {
            preview = IconBitmapFactory.createIconBitmap(
                    mItem.shortcutInfo.getFullResIcon(LauncherAppState.getInstance().dbHelper), getContext());
        }
        mPreview.setImageBitmap(preview);
    }

    public void clear() {
        mItem = null;
        mPreview.setImageDrawable(null);
        mName.setText(null);
        mDims.setText(null);
        setTag(null);
    }
}
