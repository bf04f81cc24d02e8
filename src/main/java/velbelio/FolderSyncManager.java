/*
 * Keeps home-screen folders in step with a folder config from Firebase Remote Config, using a JSON
 * copy in app preferences as the last applied state. syncFolders, under one static lock, either
 * builds every remote folder on first run or, when the remote version is higher, adds, renames,
 * fills and prunes folders to match. createFolder picks a free screen-0 cell from the shared
 * occupiedCells grid, rebuilt from the favorites table on each call; createShortcut resolves names
 * against launcher activities. saveFolder and saveShortcut insert provider rows, while
 * LauncherModel receives removals, renames and added shortcuts.
 */
package velbelio;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welrovan.android.App;
import com.welrovan.android.LauncherModel;
import com.welrovan.android.ShortcutInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FolderSyncManager
{
    /**
     * Guards syncFolders so two syncs never run interleaved; the static grid fields below are only
     * touched by createFolder, which only syncFolders calls.
     */
    private static final Object lock;
    /**
     * Indexed [column][row]; true means a screen-0 desktop item occupies that cell.
     */
    private static boolean[][] occupiedCells;
    private static int numColumns;
    private static int numRows;
    
    /**
     * Returns null when fewer than two shortcuts resolve or no cell is free. On success the folder
     * holds an in-memory cell, but nothing is written to the database here.
     */
    private static FolderInfo createFolder(final FolderData folderData) {
        // Grid size is read fresh on each call, so a changed column or row count is picked up for
        // the next folder.
        final DeviceProfile2 iconCache = LauncherAppState.getInstance().iconCache;
        FolderSyncManager.numColumns = iconCache.numColumns;
        FolderSyncManager.numRows = iconCache.numRows;
        // Only desktop rows on screen 0 with in-range coordinates mark their cells.
        final Cursor query = App.getContext().getContentResolver().query(LauncherProvider2.Favorites.CONTENT_URI, null, "container=? AND screen=?", new String[]{"-100", "0"}, null);
        // A new all-false grid per call; since both callers save each created folder before the
        // next createFolder runs, that folder's row is already in the query result and its cell
        // reads as taken.
        FolderSyncManager.occupiedCells = new boolean[FolderSyncManager.numColumns][FolderSyncManager.numRows];
        if (query != null) {
            while (query.moveToNext()) {
                final int cellXColumn = query.getColumnIndexOrThrow("cellX");
                final int cellYColumn = query.getColumnIndexOrThrow("cellY");
                final int cellX = query.getInt(cellXColumn);
                final int cellY = query.getInt(cellYColumn);
                // Rows whose cells fall outside the current grid are ignored rather than indexed
                // out of bounds.
                if (cellY >= 0 && cellX >= 0 && cellY < FolderSyncManager.numRows && cellX < FolderSyncManager.numColumns) {
                    FolderSyncManager.occupiedCells[cellX][cellY] = true;
                }
            }
            query.close();
        }
        final FolderInfo folderInfo = new FolderInfo();
        folderInfo.title = folderData.folderName;
        folderInfo.container = -100L;
        folderInfo.screen = 0L;
        // Take the first free cell, scanning rows from the bottom up.
    findCell:
        for (int i = FolderSyncManager.numRows - 1; i >= 0; --i) {
            int j = 0;
            // Within a row, columns go left to right; in a 4x5 grid with the bottom row full and
            // cell (0,3) free, the folder lands at column 0, row 3.
            while (j < FolderSyncManager.numColumns) {
                if (!FolderSyncManager.occupiedCells[j][i]) {
                    folderInfo.cellX = j;
                    folderInfo.cellY = i;
                    // Marking the cell is what lets the failure path below free it again.
                    FolderSyncManager.occupiedCells[j][i] = true;
                    break findCell;
                }
                else {
                    ++j;
                }
            }
        }
        folderInfo.spanX = 1;
        folderInfo.spanY = 1;
        folderInfo.itemState = 1;
        final Map<String, Integer> shortcuts = folderData.shortcuts;
        // Activities are queried once per folder and shared by every shortcut lookup in it.
        final List<ResolveInfo> launcherActivities = getLauncherActivities();
        final ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
        // Each key is a shortcut name, either an activity class of this app or another app's
        // package; the integer value is not used here.
        for (final Map.Entry<String, Integer> entry : shortcuts.entrySet()) {
            final ShortcutInfo shortcut = createShortcut(entry.getKey(), launcherActivities);
            if (shortcut != null) {
                list.add(shortcut);
            }
            else {
                // Unresolved names are dropped and don't count toward the two-shortcut minimum: a
                // folder listing three packages, two of them not installed, makes this method
                // return null.
                Logger2.log("no package name found for shortcut: " + entry.getKey() + "Ignoring adding shortcut for the same");
            }
        }
        // A folder needs at least two shortcuts and a free cell; otherwise release the reserved cell.
        if (list.size() <= 1 || folderInfo.cellX == -1 || folderInfo.cellY == -1) {
            if (folderInfo.cellX != -1 && folderInfo.cellY != -1) {
                FolderSyncManager.occupiedCells[folderInfo.cellX][folderInfo.cellY] = false;
            }
            // Returning null leaves nothing written; both callers log the key and move on.
            return null;
        }
        final Iterator<ShortcutInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            folderInfo.add(iterator.next(), false);
        }
        return folderInfo;
    }
    
    /**
     * Inserts the folder row, then one row per contained shortcut with the folder's new row id as
     * container. The folder must come from createFolder so its cell and contents are set.
     */
    private static void saveFolder(final FolderInfo folderInfo) {
        final ContentValues contentValues = new ContentValues();
        final ContentResolver contentResolver = App.getContext().getContentResolver();
        // A fresh row id comes from the provider's settings call before the existence check runs.
        folderInfo.id = LauncherProvider2.Settings2.callSettings(contentResolver, "generate_new_item_id").getLong("value");
        contentValues.put("_id", folderInfo.id);
        contentValues.put("title", folderInfo.title.toString());
        contentValues.put("container", folderInfo.container);
        contentValues.put("screen", folderInfo.screen);
        contentValues.put("cellX", folderInfo.cellX);
        contentValues.put("cellY", folderInfo.cellY);
        contentValues.put("spanX", folderInfo.spanX);
        contentValues.put("spanY", folderInfo.spanY);
        contentValues.put("itemType", Integer.valueOf(folderInfo.itemType));
        // Nothing is inserted when the folder already exists.
        if (LauncherModel.folderExists(folderInfo)) {
            return;
        }
        // writeValues runs after the fixed columns are put, so any same-named key it puts replaces
        // them.
        folderInfo.writeValues(App.getContext(), contentValues);
        contentResolver.insert(LauncherProvider2.Favorites.CONTENT_URI, contentValues);
        Logger2.log("adding folder to db: " + folderInfo.folderId);
        // Shortcuts are laid out four per row inside the folder.
        int cellX = 0;
        int cellY = 0;
        final Iterator<ShortcutInfo> iterator = folderInfo.contents.iterator();
        while (iterator.hasNext()) {
            final ShortcutInfo shortcutInfo = iterator.next();
            // Each shortcut's container becomes the folder's generated row id, tying it to the row
            // just inserted; the folderId passed along is the config key instead.
            shortcutInfo.container = folderInfo.id;
            shortcutInfo.cellX = cellX;
            shortcutInfo.cellY = cellY;
            shortcutInfo.itemState = 1;
            // cellX wraps after 4: shortcuts 0 to 3 fill row 0, the fifth goes to (0,1) and the
            // sixth to (1,1).
            if (++cellX >= 4) {
                ++cellY;
                cellX = 0;
            }
            saveShortcut(shortcutInfo, folderInfo.folderId);
        }
    }
    
    /**
     * Writes a single shortcut row; callers set container and cell first, since this only copies
     * them. Returns without inserting when LauncherModel already reports a matching shortcut.
     */
    public static void saveShortcut(final ShortcutInfo shortcutInfo, final int folderId) {
        final ContentResolver contentResolver = App.getContext().getContentResolver();
        final ContentValues contentValues = new ContentValues();
        shortcutInfo.id = LauncherProvider2.Settings2.callSettings(contentResolver, "generate_new_item_id").getLong("value");
        contentValues.put("_id", shortcutInfo.id);
        contentValues.put("title", shortcutInfo.title.toString());
        contentValues.put("intent", shortcutInfo.intent.toURI());
        contentValues.put("container", shortcutInfo.container);
        contentValues.put("screen", shortcutInfo.screen);
        contentValues.put("cellX", shortcutInfo.cellX);
        contentValues.put("cellY", shortcutInfo.cellY);
        contentValues.put("spanX", shortcutInfo.spanX);
        contentValues.put("spanY", shortcutInfo.spanY);
        shortcutInfo.folderId = folderId;
        shortcutInfo.writeValues(App.getContext(), contentValues);
        // Put after writeValues so the stored itemType is 0 whatever writeValues supplied.
        contentValues.put("itemType", Integer.valueOf(0));
        if (LauncherModel.shortcutExists(shortcutInfo)) {
            Logger2.log("shortcut already exists in db: " + shortcutInfo.intent.getPackage());
            return;
        }
        contentResolver.insert(LauncherProvider2.Favorites.CONTENT_URI, contentValues);
        Logger2.log("Adding shortcut with package name: " + shortcutInfo.intent.getPackage() + " in container: " + shortcutInfo.container);
    }
    
    /**
     * Returns a BitmapDrawable's own bitmap when it has one; any other drawable is rendered onto a
     * new ARGB_8888 bitmap at its intrinsic size.
     */
    private static Bitmap toBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables without a positive intrinsic size, such as plain color drawables that report
        // -1, get a 1x1 bitmap instead of an invalid size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        final Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole bitmap so the drawable fills it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * Every MAIN/LAUNCHER activity plus all MAIN activities of this app, so internal activities
     * without the LAUNCHER category can still be matched by createShortcut. This app's launcher
     * activities appear twice; lookups take the first match.
     */
    private static List<ResolveInfo> getLauncherActivities() {
        final Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        final List<ResolveInfo> queryIntentActivities = App.getContext().getPackageManager().queryIntentActivities(intent, 0);
        queryIntentActivities.addAll(getOwnActivities());
        return queryIntentActivities;
    }
    
    private static List<ResolveInfo> getOwnActivities() {
        final ArrayList<ResolveInfo> list = new ArrayList<ResolveInfo>();
        // Lists MAIN activities of all packages, then keeps those whose package is this app's.
        final Iterator<ResolveInfo> iterator = App.getContext().getPackageManager().queryIntentActivities(new Intent("android.intent.action.MAIN", null), 0).iterator();
        while (iterator.hasNext()) {
            final ResolveInfo resolveInfo = iterator.next();
            if (resolveInfo.activityInfo.packageName.equals(App.getContext().getPackageName())) {
                list.add(resolveInfo);
            }
        }
        return list;
    }
    
    // The name is either an activity class of this app or the package name of another app.
    private static ShortcutInfo createShortcut(final String packageOrClassName, final List<ResolveInfo> list) {
        // An internal name must equal an activity's full class name in the list; null comes back
        // if this app has no launch intent or no listed activity matches.
        if (LauncherChooser.isInternalActivity(packageOrClassName)) {
            final Intent launchIntentForPackage = App.getContext().getPackageManager().getLaunchIntentForPackage(App.getContext().getPackageName());
            if (launchIntentForPackage == null) {
                return null;
            }
            // The app's launch intent is reused with only its component changed to the named
            // class.
            launchIntentForPackage.setComponent(new ComponentName(App.getContext().getPackageName(), packageOrClassName));
            final Iterator<ResolveInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                final ResolveInfo resolveInfo = iterator.next();
                if (resolveInfo.activityInfo.name.equals(packageOrClassName)) {
                    // The icon comes from that activity's own icon.
                    final ShortcutInfo shortcutInfo = new ShortcutInfo(launchIntentForPackage, resolveInfo.loadLabel(App.getContext().getPackageManager()), toBitmap(resolveInfo.loadIcon(App.getContext().getPackageManager())), Utilities.myUserHandle());
                    shortcutInfo.itemState = 1;
                    return shortcutInfo;
                }
            }
        }
        else {
            final Iterator<ResolveInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                final ResolveInfo resolveInfo = iterator.next();
                // External names match by package; the first activity of that package wins, and
                // the shortcut uses the package's default launch intent rather than that activity.
                if (resolveInfo.activityInfo.packageName.equals(packageOrClassName)) {
                    final ShortcutInfo shortcutInfo = new ShortcutInfo(App.getContext().getPackageManager().getLaunchIntentForPackage(resolveInfo.activityInfo.packageName), resolveInfo.loadLabel(App.getContext().getPackageManager()), null, Utilities.myUserHandle());
                    shortcutInfo.itemState = 1;
                    try {
                        // If the package's icon can't be found, the stack trace is printed and the
                        // shortcut is returned with the null icon it was built with.
                        shortcutInfo.icon = toBitmap(App.getContext().getPackageManager().getApplicationIcon(shortcutInfo.intent.getPackage()));
                    }
                    catch (PackageManager.NameNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    return shortcutInfo;
                }
            }
        }
        // Reached when no listed activity matches the name in either branch.
        return null;
    }
    
    /**
     * remoteConfigKey names the Remote Config value holding the folder JSON; prefsKey names the
     * preference holding the last applied copy. Nothing happens when that value is empty or the
     * import_from_third_party_launchers flag is set.
     */
    public static void syncFolders(final String remoteConfigKey, final String prefsKey) {
        synchronized (FolderSyncManager.lock) {
            final String remoteJson = FirebaseRemoteConfig.getInstance().getString(remoteConfigKey);
            if (remoteJson != null && !TextUtils.isEmpty(remoteJson) && !AppPreferences.getInstance().preferences.getBoolean("import_from_third_party_launchers", false)) {
                final FolderConfig remoteConfig = (FolderConfig)GsonHelper.fromJson(remoteJson, FolderConfig.class);
                final String localJson = AppPreferences.getInstance().preferences.getString(prefsKey, null);
                FolderConfig localConfig;
                try {
                    // A local copy that fails to parse is treated like a missing one, so the
                    // first-run path below rebuilds every remote folder.
                    localConfig = (FolderConfig)GsonHelper.fromJson(localJson, FolderConfig.class);
                }
                catch (Exception ex) {
                    new StringBuilder("exception is de serialising home apps local folder: ").append(ex.getMessage());
                    localConfig = null;
                }
                // These collections gather model changes during the diff; they are applied
                // together after both passes.
                final ArrayList<Integer> removedFolderIds = new ArrayList<Integer>();
                final ArrayList<String> removedShortcuts = new ArrayList<String>();
                final ArrayList<ShortcutInfo> addedShortcuts = new ArrayList<ShortcutInfo>();
                final HashMap<Integer, String> renamedFolders = new HashMap<Integer, String>();
                if (localJson != null && localConfig != null) {
                    // Only a strictly higher remote version triggers a diff; an equal or lower one
                    // only logs.
                    if (localConfig.version < remoteConfig.version) {
                        Logger2.log("custom folders version has upgraded to: " + remoteConfig.version);
                        // Set as soon as a newer version is seen, before any folder changes are
                        // made.
                        AppPreferences.getInstance().preferences.putBoolean("has_remote_config_version_changed", true);
                        // localFolders is the same map object as localConfig.folders, so edits
                        // through either name change the saved config.
                        final Map<Integer, FolderData> localFolders = localConfig.folders;
                        final Map<Integer, FolderData> remoteFolders = remoteConfig.folders;
                        // Add new remote folders and pick up renames and new shortcuts of known ones.
                        for (final Map.Entry<Integer, FolderData> remoteEntry : remoteFolders.entrySet()) {
                            if (!localFolders.containsKey(remoteEntry.getKey())) {
                                final FolderData remoteFolder = remoteEntry.getValue();
                                // A new remote folder is created, saved, then recorded locally;
                                // each success saves the whole local config with the remote
                                // version straight away.
                                final FolderInfo folderInfo = createFolder(remoteFolder);
                                if (folderInfo != null) {
                                    Logger2.log("adding folder: " + folderInfo.toString() + " in home screen");
                                    // The config map key becomes the folder's folderId, which
                                    // saveFolder hands on to each shortcut.
                                    folderInfo.folderId = remoteEntry.getKey();
                                    folderInfo.addedToHomeScreen = true;
                                    saveFolder(folderInfo);
                                    localFolders.put(remoteEntry.getKey(), remoteFolder);
                                    localConfig.folders.put(remoteEntry.getKey(), remoteFolder);
                                    localConfig.version = remoteConfig.version;
                                    saveFolderConfig(prefsKey, localConfig);
                                }
                                else {
                                    Logger2.log("null folder info while update key: " + remoteEntry.getKey());
                                }
                            }
                            else {
                                final FolderData remoteFolder = remoteEntry.getValue();
                                final FolderData original = localFolders.get(remoteEntry.getKey());
                                // Folders marked state -1 locally get no renames or new shortcuts
                                // from the remote config.
                                if (original != null && original.state != -1) {
                                    if (!original.folderName.equals(remoteFolder.folderName)) {
                                        // The title change is saved locally now and passed to
                                        // LauncherModel after the removal pass.
                                        renamedFolders.put(remoteEntry.getKey(), remoteFolder.folderName);
                                        original.folderName = remoteFolder.folderName;
                                        localConfig.folders.put(remoteEntry.getKey(), original);
                                        saveFolderConfig(prefsKey, localConfig);
                                    }
                                    final Map<String, Integer> remoteShortcuts = remoteFolder.shortcuts;
                                    final Map<String, Integer> localShortcuts = original.shortcuts;
                                    for (final Map.Entry<String, Integer> shortcutEntry : remoteShortcuts.entrySet()) {
                                        // Shortcuts are added to the model now and inserted into
                                        // the database at the end. They are also recorded in the
                                        // local shortcut map.
                                        if (!localShortcuts.containsKey(shortcutEntry.getKey())) {
                                            final String key = shortcutEntry.getKey();
                                            final Integer folderId = remoteEntry.getKey();
                                            // Launcher activities are queried afresh for every new
                                            // shortcut name.
                                            final ShortcutInfo shortcut = createShortcut(key, getLauncherActivities());
                                            if (shortcut != null) {
                                                // folderId carries the config key so saveShortcuts
                                                // can later pass it on to saveShortcut.
                                                shortcut.folderId = folderId;
                                                LauncherModel.addShortcut(shortcut);
                                                // The remote flag value is copied into the local
                                                // shortcut map so the removal pass can later honor
                                                // value 1.
                                                localShortcuts.put(key, shortcutEntry.getValue());
                                                localConfig.version = remoteConfig.version;
                                                saveFolderConfig(prefsKey, localConfig);
                                            }
                                            else {
                                                Logger2.log("null shortcut info for: " + key);
                                            }
                                            if (shortcut != null) {
                                                addedShortcuts.add(shortcut);
                                            }
                                            else {
                                                Logger2.log("null shortcut info for " + shortcutEntry.getKey());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Remove local folders and shortcuts that are gone from the remote config.
                        final Iterator<Map.Entry<Integer, FolderData>> iterator = localFolders.entrySet().iterator();
                        while (iterator.hasNext()) {
                            final Map.Entry<Integer, FolderData> localEntry = iterator.next();
                            // A folder missing from the remote config is dropped unless its local
                            // state is 1, which keeps it and its entry in place.
                            if (!remoteFolders.containsKey(localEntry.getKey())) {
                                if (localEntry.getValue().state != 1) {
                                    Logger2.log("folder to be removed: customIdentifier " + localEntry.getKey());
                                    removedFolderIds.add(localEntry.getKey());
                                    // Removing through the iterator is what deletes the entry from
                                    // localConfig.folders, since both names share one map.
                                    iterator.remove();
                                    localConfig.folders.remove(localEntry.getKey());
                                    localConfig.version = remoteConfig.version;
                                    saveFolderConfig(prefsKey, localConfig);
                                }
                            }
                            else {
                                final Map<String, Integer> localShortcuts = localEntry.getValue().shortcuts;
                                final FolderData folderData = remoteFolders.get(localEntry.getKey());
                                // Skips a key present in the remote map with a null value.
                                if (folderData == null) {
                                    continue;
                                }
                                final Map<String, Integer> remoteShortcuts = folderData.shortcuts;
                                final Iterator<Map.Entry<String, Integer>> shortcutIterator = localShortcuts.entrySet().iterator();
                                while (shortcutIterator.hasNext()) {
                                    final Map.Entry<String, Integer> shortcutEntry = shortcutIterator.next();
                                    if (!remoteShortcuts.containsKey(shortcutEntry.getKey())) {
                                        Logger2.log("Remote: " + shortcutEntry.getValue() + " " + shortcutEntry.getKey());
                                        // A shortcut whose local value is 1 stays even when the
                                        // remote drops it. Example: local {a:0, b:1, c:0} against
                                        // remote {a:0} removes c and keeps b.
                                        if (shortcutEntry.getValue() == 1) {
                                            continue;
                                        }
                                        Logger2.log("removing shortcut from folder:  shortcut name: " + shortcutEntry.getKey());
                                        // Only the name is recorded, not the folder it came from.
                                        removedShortcuts.add(shortcutEntry.getKey());
                                        shortcutIterator.remove();
                                        localConfig.folders.get(localEntry.getKey()).shortcuts.remove(shortcutEntry.getKey());
                                        localConfig.version = remoteConfig.version;
                                        saveFolderConfig(prefsKey, localConfig);
                                    }
                                }
                            }
                        }
                        // removeFolders and saveShortcuts run even with empty lists; shortcut
                        // removals and title updates run only when present. saveShortcuts inserts
                        // rows for shortcuts already added to the model in the first pass.
                        LauncherModel.removeFolders(removedFolderIds);
                        if (removedShortcuts.size() > 0) {
                            LauncherModel.removeShortcuts(removedShortcuts);
                        }
                        saveShortcuts(addedShortcuts);
                        if (renamedFolders.size() > 0) {
                            LauncherModel.updateFolderTitles(renamedFolders);
                        }
                    }
                    else {
                        Logger2.log("custom folders version is already in sync with remote: " + remoteConfig.version);
                    }
                }
                else {
                    Logger2.log("custom folders were not added before");
                    for (final Map.Entry<Integer, FolderData> remoteEntry : remoteConfig.folders.entrySet()) {
                        final FolderInfo folderInfo = createFolder(remoteEntry.getValue());
                        Logger2.log("key: " + remoteEntry.getKey());
                        if (folderInfo != null) {
                            folderInfo.folderId = remoteEntry.getKey();
                            folderInfo.addedToHomeScreen = true;
                            Logger2.log("adding folder: " + folderInfo.toString() + " in homescreen");
                            saveFolder(folderInfo);
                        }
                        else {
                            Logger2.log("null folder info for key: " + remoteEntry.getKey());
                        }
                    }
                    // The raw remote JSON is stored even for folders createFolder rejected, so
                    // later syncs see them as existing and never create them.
                    AppPreferences.getInstance().preferences.putString(prefsKey, remoteJson);
                }
            }
        }
    }
    
    private static void saveFolderConfig(final String prefsKey, final FolderConfig folderConfig) {
        // Serializes the whole config and overwrites the preference, so each call replaces the
        // previous snapshot.
        AppPreferences.getInstance().preferences.putString(prefsKey, GsonHelper.toJson2(folderConfig));
    }
    
    /**
     * Writes each shortcut with the folderId stored on it during the diff.
     */
    private static void saveShortcuts(final ArrayList<ShortcutInfo> list) {
        final Iterator<ShortcutInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            final ShortcutInfo shortcutInfo = iterator.next();
            saveShortcut(shortcutInfo, shortcutInfo.folderId);
        }
    }
    
    static {
        lock = new Object();
    }
}
