package com.welrovan.android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.UserHandle;
import android.util.LongSparseArray;

import com.welrovan.android.compat.LauncherAppsCompat;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;

import velbelio.BgDataModel;
import velbelio.DatabaseHelper;
import velbelio.FolderInfo;
import velbelio.ShortcutDataSource;
import velbelio.ItemInfo;
import velbelio.LauncherProvider2;
import velbelio.Logger2;
import velbelio.LauncherAppState;

/**
 * Loads the installed apps and the home screen's items into its BgDataModel and hands them to the
 * attached Launcher; keeps the items' rows in the workspace database. It
 * reloads when apps change (LauncherApps) and on the broadcasts LauncherAppState registers it for.
 */
public final class LauncherModel extends BroadcastReceiver implements LauncherAppsCompat.OnAppsChangedCallbackCompat {
    public final BgDataModel bgDataModel;
    /** The all-apps side: the filter of the apps the drawer lists. */
    public final AllAppsList allAppsList = new AllAppsList(new velbelio.AppFilter());
    private WeakReference<Launcher> mLauncher;
    private boolean mAllAppsLoaded;
    private boolean mWorkspaceLoaded;

    /** The apps' shortcuts, for an app's shortcut list and the deep shortcuts on the home screen. */
    public final ShortcutDataSource shortcutDataSource;

    public LauncherModel(LauncherAppState app, DatabaseHelper dbHelper, BgDataModel bgDataModel,
                         ShortcutDataSource shortcutDataSource) {
        this.bgDataModel = bgDataModel;
        this.shortcutDataSource = shortcutDataSource;
    }

    /**
     * The launcher the loaded apps go to; only the latest one is kept.
     */
    public void initialize(Launcher launcher) {
        mLauncher = new WeakReference<>(launcher);
    }

    /**
     * Loads what resetLoadedState marked as stale, then binds the apps to the launcher if one is
     * attached. The workspace shows the apps, so either flag loads them.
     */
    public void reload() {
        if (!mAllAppsLoaded || !mWorkspaceLoaded) {
            loadAllApps();
            loadWorkspace();
            mAllAppsLoaded = true;
            mWorkspaceLoaded = true;
        }
        Launcher launcher = mLauncher == null ? null : mLauncher.get();
        if (launcher != null) {
            launcher.bindApps(bgDataModel.apps);
        }
    }

    public void resetLoadedState(boolean resetAllAppsLoaded, boolean resetWorkspaceLoaded) {
        if (resetAllAppsLoaded) {
            mAllAppsLoaded = false;
        }
        if (resetWorkspaceLoaded) {
            mWorkspaceLoaded = false;
        }
    }

    /**
     * The activities that answer the launcher intent, this app's own left out but for the browser
     * (its current variant's activity), sorted by label.
     */
    private void loadAllApps() {
        final Context context = LauncherAppState.appContext;
        final PackageManager pm = context.getPackageManager();
        // The browser's variant is settled (its activity enabled) before the query.
        final String browser = velbelio.BrowserVariantManager.getVariantName();
        List<ResolveInfo> infos = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        bgDataModel.apps.clear();
        for (ResolveInfo info : infos) {
            if ((!context.getPackageName().equals(info.activityInfo.packageName)
                    || browser.equals(info.activityInfo.name))
                    && pm.getComponentEnabledSetting(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                            != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                bgDataModel.apps.add(info.activityInfo);
            }
        }
        Collections.sort(bgDataModel.apps, new Comparator<ActivityInfo>() {
            @Override
            public int compare(ActivityInfo a, ActivityInfo b) {
                return a.loadLabel(pm).toString().compareToIgnoreCase(b.loadLabel(pm).toString());
            }
        });
    }

    /**
     * The desktop's items from the database, each folder with the shortcuts whose container it is.
     */
    private void loadWorkspace() {
        bgDataModel.workspaceItems.clear();
        LongSparseArray<FolderInfo> folders = new LongSparseArray<>();
        ArrayList<ShortcutInfo> inFolders = new ArrayList<>();
        try (Cursor c = db().query(DatabaseHelper.TABLE_FAVORITES, null, null, null, null, null, "container, cellY, cellX")) {
            while (c.moveToNext()) {
                int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                ItemInfo item;
                if (itemType == 2) {
                    FolderInfo folder = new FolderInfo();
                    folders.put(c.getLong(c.getColumnIndexOrThrow("_id")), folder);
                    item = folder;
                } else if (itemType == 0 || itemType == 1) {
                    ShortcutInfo shortcut = new ShortcutInfo();
                    try {
                        shortcut.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
                    } catch (Exception e) {
                        continue;
                    }
                    byte[] icon = c.getBlob(c.getColumnIndexOrThrow("icon"));
                    if (icon != null) {
                        shortcut.icon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                    }
                    inFolders.add(shortcut);
                    item = shortcut;
                } else if (itemType == 4) {
                    item = new velbelio.LauncherAppWidgetInfo(c.getInt(c.getColumnIndexOrThrow("appWidgetId")),
                            ComponentName.unflattenFromString(c.getString(c.getColumnIndexOrThrow("appWidgetProvider"))));
                } else {
                    continue;
                }
                item.itemType = itemType;
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.title = c.getString(c.getColumnIndexOrThrow("title"));
                item.container = c.getLong(c.getColumnIndexOrThrow("container"));
                item.screen = c.getLong(c.getColumnIndexOrThrow("screen"));
                item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                item.spanX = Math.max(1, c.getInt(c.getColumnIndexOrThrow("spanX")));
                item.spanY = Math.max(1, c.getInt(c.getColumnIndexOrThrow("spanY")));
                item.itemState = c.getInt(c.getColumnIndexOrThrow("itemState"));
                item.folderId = c.getInt(c.getColumnIndexOrThrow("folderId"));
                if (item.container == -100L) {
                    bgDataModel.workspaceItems.add(item);
                }
            }
        }
        for (ShortcutInfo shortcut : inFolders) {
            FolderInfo folder = folders.get(shortcut.container);
            if (folder != null) {
                folder.add(shortcut, false);
            }
        }
    }

    private static SQLiteDatabase db() {
        return LauncherAppState.getInstance().dbHelper.getWritableDatabase();
    }

    private static long newItemId() {
        return LauncherProvider2.Settings2.callSettings(LauncherAppState.appContext.getContentResolver(), "generate_new_item_id")
                .getLong("value");
    }

    /** Keeps item's new place; an item not yet in the database gets its row. */
    public static void moveItemInDatabase(ItemInfo item) {
        ContentValues values = new ContentValues();
        if (item.id < 0) {
            item.id = newItemId();
            item.container = -100L;
            item.screen = Math.max(0, item.screen);
            values.put("_id", item.id);
            item.writeValues(LauncherAppState.appContext, values);
            db().insert(DatabaseHelper.TABLE_FAVORITES, null, values);
            LauncherAppState.getInstance().model.resetLoadedState(false, true);
            return;
        }
        values.put("container", item.container);
        values.put("screen", item.screen);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        db().update(DatabaseHelper.TABLE_FAVORITES, values, "_id=?", new String[]{String.valueOf(item.id)});
    }

    /** Keeps the item's own icon (the edit-icon screen's) in its row; an item not yet in the database gets its row. */
    public static void updateItemIcon(ShortcutInfo item) {
        moveItemInDatabase(item);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        item.icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        values.put("icon", png.toByteArray());
        db().update(DatabaseHelper.TABLE_FAVORITES, values, "_id=?", new String[]{String.valueOf(item.id)});
    }

    /** Puts a new item at container, screen and cell, in its own row. */
    public static void addItemToDatabase(Context context, ItemInfo item, long container, long screen, int cellX, int cellY) {
        item.id = newItemId();
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        values.put("_id", item.id);
        item.writeValues(context, values);
        db().insert(DatabaseHelper.TABLE_FAVORITES, null, values);
        LauncherAppState.getInstance().model.resetLoadedState(false, true);
    }

    /** Removes item's row, and a folder's contents with it. */
    public static void deleteItemFromDatabase(ItemInfo item) {
        if (item.id < 0) {
            return;
        }
        String id = String.valueOf(item.id);
        db().delete(DatabaseHelper.TABLE_FAVORITES, "_id=? OR container=?", new String[]{id, id});
        LauncherAppState.getInstance().model.resetLoadedState(false, true);
    }

    /** Takes the browser's shortcuts (its current variant's activity) off the home screen. */
    public static void deleteBrowserShortcuts(Context context) {
        String browser = velbelio.BrowserVariantManager.getVariantName();
        try (Cursor c = db().query(DatabaseHelper.TABLE_FAVORITES, new String[]{"_id", "intent"}, "intent IS NOT NULL",
                null, null, null, null)) {
            while (c.moveToNext()) {
                try {
                    ComponentName cn = Intent.parseUri(c.getString(1), 0).getComponent();
                    if (cn != null && browser.equals(cn.getClassName())) {
                        db().delete(DatabaseHelper.TABLE_FAVORITES, "_id=?", new String[]{c.getString(0)});
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        }
    }

    /** Whether the remote folder (its folderId) is on the home screen already. */
    public static boolean folderExists(FolderInfo folder) {
        return DatabaseUtils.queryNumEntries(db(), DatabaseHelper.TABLE_FAVORITES, "itemType=2 AND folderId=?",
                new String[]{String.valueOf(folder.folderId)}) > 0;
    }

    /** Whether the same shortcut is in the same container already. */
    public static boolean shortcutExists(ShortcutInfo shortcut) {
        return DatabaseUtils.queryNumEntries(db(), DatabaseHelper.TABLE_FAVORITES, "intent=? AND container=?",
                new String[]{shortcut.intent.toUri(0), String.valueOf(shortcut.container)}) > 0;
    }

    /** Puts a shortcut of a remote folder (its folderId) in that folder, after its last item. */
    public static void addShortcut(ShortcutInfo shortcut) {
        long folder = DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(_id), -1) FROM " + DatabaseHelper.TABLE_FAVORITES
                + " WHERE itemType=2 AND folderId=?", new String[]{String.valueOf(shortcut.folderId)});
        int count = (int) DatabaseUtils.queryNumEntries(db(), DatabaseHelper.TABLE_FAVORITES, "container=?",
                new String[]{String.valueOf(folder)});
        shortcut.container = folder;
        shortcut.cellX = count % 4;
        shortcut.cellY = count / 4;
        shortcut.itemState = 1;
    }

    /** Takes the remote folders (by folderId) and their contents off the home screen. */
    public static void removeFolders(List<Integer> folderIds) {
        for (Integer folderId : folderIds) {
            try (Cursor c = db().query(DatabaseHelper.TABLE_FAVORITES, new String[]{"_id"}, "itemType=2 AND folderId=?",
                    new String[]{String.valueOf(folderId)}, null, null, null)) {
                while (c.moveToNext()) {
                    FolderInfo folder = new FolderInfo();
                    folder.id = c.getLong(0);
                    deleteItemFromDatabase(folder);
                }
            }
        }
        reloadLauncher();
    }

    /** Takes the shortcuts of remote folders whose package or activity is named out of them. */
    public static void removeShortcuts(List<String> names) {
        try (Cursor c = db().query(DatabaseHelper.TABLE_FAVORITES, new String[]{"_id", "intent"}, "itemState=1 AND container>0",
                null, null, null, null)) {
            while (c.moveToNext()) {
                try {
                    Intent intent = Intent.parseUri(c.getString(1), 0);
                    ComponentName cn = intent.getComponent();
                    if (names.contains(intent.getPackage()) || (cn != null
                            && (names.contains(cn.getPackageName()) || names.contains(cn.getClassName())))) {
                        db().delete(DatabaseHelper.TABLE_FAVORITES, "_id=?", new String[]{c.getString(0)});
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        }
        reloadLauncher();
    }

    /** New titles of remote folders, by folderId. */
    public static void updateFolderTitles(Map<Integer, String> titles) {
        for (Map.Entry<Integer, String> entry : titles.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("title", entry.getValue());
            db().update(DatabaseHelper.TABLE_FAVORITES, values, "itemType=2 AND folderId=?",
                    new String[]{String.valueOf(entry.getKey())});
        }
        reloadLauncher();
    }

    private static void reloadLauncher() {
        LauncherAppState app = LauncherAppState.sInstance;
        if (app != null) {
            app.model.resetLoadedState(false, true);
            app.model.reload();
        }
    }

    @Override
    public void onAppsChanged(String[] packageNames, UserHandle user) {
        // The search screen's installed apps follow the same changes: an app that can be launched
        // is added, one that can't any more (removed, unavailable) leaves.
        for (String packageName : packageNames) {
            if (LauncherAppState.appContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                velbelio.LocalAppCache.Companion.getInstance().addPackage(LauncherAppState.appContext, packageName);
            } else {
                velbelio.LocalAppCache.Companion.getInstance().removePackage(packageName);
            }
        }
        resetLoadedState(true, false);
        reload();
    }

    /**
     * Locale and profile changes reload everything; a new wallpaper changes no item.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
            return;
        }
        resetLoadedState(true, true);
        reload();
    }
}
