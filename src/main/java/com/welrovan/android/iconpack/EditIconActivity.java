package com.welrovan.android.iconpack;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import velbelio.IconPackResources;

/**
 * The edit-icon screen, which hands an icon pack to IconPickerActivity. The screen itself is not
 * written (nothing in the code opens it); what the picker takes from it is.
 */
public final class EditIconActivity {
    private EditIconActivity() {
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
