package com.welrovan.android.iconpack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableKt;

import com.welrovan.android.BubbleTextView;
import com.welrovan.android.LauncherModel;
import com.welrovan.android.ShortcutInfo;

import velbelio.IconPackResources;

/**
 * The edit-icon screen, which hands an icon pack to IconPickerActivity: the home-screen item's icon
 * ("icon") and the installed icon packs, the activities answering "org.adw.launcher.THEMES". A tap on
 * a pack opens the picker; its choice ("packageName", "resource") is this screen's result.
 */
public class EditIconActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(this);
        icon.setImageBitmap(getIntent().getParcelableExtra("icon"));
        list.addView(icon);
        PackageManager pm = getPackageManager();
        for (ResolveInfo pack : pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0)) {
            TextView row = new TextView(this);
            row.setText(pack.loadLabel(pm));
            row.setOnClickListener(v -> startActivityForResult(new Intent(this, IconPickerActivity.class)
                    .putExtra("resolveInfo", pack).putExtra("packageName", pack.activityInfo.packageName), 0));
            list.addView(row);
        }
        setContentView(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** The pack icon of result becomes the home-screen item's icon: kept in its row and shown. */
    public static void applyIcon(BubbleTextView view, Intent result) throws PackageManager.NameNotFoundException {
        Context context = view.getContext();
        String packageName = result.getStringExtra("packageName");
        Resources pack = context.createPackageContext(packageName, 0).getResources();
        ShortcutInfo item = (ShortcutInfo) view.getTag();
        // drawn at the size of the icon it replaces, as the other home-screen icons are
        Drawable current = view.getIcon();
        item.icon = DrawableKt.toBitmap(pack.getDrawable(pack.getIdentifier(result.getStringExtra("resource"), "drawable",
                packageName), null), current.getIntrinsicWidth(), current.getIntrinsicHeight(), null);
        LauncherModel.updateItemIcon(item);
        view.applyFromShortcutInfo(item);
    }

    /** The icon pack being browsed and its name (the label of the pack's activity). */
    public static final class IconInfo {
        public final IconPackResources iconPack;
        public final CharSequence label;

        public IconInfo(IconPackResources iconPack, ResolveInfo resolveInfo, PackageManager packageManager) {
            this.iconPack = iconPack;
            this.label = resolveInfo.loadLabel(packageManager);
        }
    }
}
