/*
 * Serves the workspace's favorites table as a ContentProvider. Query, insert, delete and update
 * all go straight to LauncherAppState's database helper, and only insert uses the Uri, to build
 * its result. onCreate records the provider in LauncherAppState, and call answers only
 * generate_new_item_id, which LauncherModel asks for before inserting a row.
 */
package com.welrovan.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.net.Uri;

import java.lang.ref.WeakReference;

import velbelio.DatabaseHelper;
import velbelio.LauncherAppState;

/**
 * The launcher's provider over the workspace database (content://<package>.settings/favorites).
 * Made before the App, it leaves a reference to itself in LauncherAppState.providerRef.
 */
public final class LauncherProvider extends ContentProvider {
    private Launcher mLauncher;

    @Override
    public boolean onCreate() {
        // A WeakReference, so LauncherAppState holding this provider does not keep it alive.
        LauncherAppState.providerRef = new WeakReference<>(this);
        return true;
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return LauncherAppState.getInstance().dbHelper.getReadableDatabase()
                .query(DatabaseHelper.TABLE_FAVORITES, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** generate_new_item_id: the next free item id, as "value". */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name gets null, not an empty Bundle.
        if (!"generate_new_item_id".equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        // For example, a highest _id of 41 gives 42, and an empty table gives IFNULL(0) + 1 = 1.
        // Nothing is reserved, so two calls before an insert return the same id.
        result.putLong("value", DatabaseUtils.longForQuery(LauncherAppState.getInstance().dbHelper.getReadableDatabase(),
                "SELECT IFNULL(MAX(_id), 0) + 1 FROM " + DatabaseHelper.TABLE_FAVORITES, null));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = LauncherAppState.getInstance().dbHelper.getWritableDatabase()
                .insert(DatabaseHelper.TABLE_FAVORITES, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which maps to null. Otherwise the new row
        // id is appended, as in favorites/42.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return LauncherAppState.getInstance().dbHelper.getWritableDatabase()
                .delete(DatabaseHelper.TABLE_FAVORITES, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return LauncherAppState.getInstance().dbHelper.getWritableDatabase()
                .update(DatabaseHelper.TABLE_FAVORITES, values, selection, selectionArgs);
    }
}
