package com.welrovan.android.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.welrovan.android.App;

import velbelio.LocalAppDao;

/**
 * The launcher's own database: table LocalApp, one row per app launched from the launcher, with
 * how often and when it was last opened. Its Room implementation is AppDatabase_Impl.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public abstract LocalAppDao localAppDao();

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(App.getContext(), AppDatabase.class, "launcher-apps").build();
                }
            }
        }
        return instance;
    }
}
