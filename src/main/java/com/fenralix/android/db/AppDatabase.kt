/*
 * Room database for NewsItem rows, stored in the file "news-database". Callers obtain it through
 * getDatabase, which builds a shared instance on first use and registers a migration from schema 1
 * to 2, then reach the rows through getNewsDao.
 */
package com.fenralix.android.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.room.RoomDatabase
import velbelio.NewsDao
import velbelio.NewsItem
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 2 must match the end version of the registered migration so Room can upgrade files still
 * at version 1.
 */
@Database(entities = [NewsItem::class], version = 2)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getNewsDao(): NewsDao

    companion object {
        private var instance: AppDatabase? = null
        fun getDatabase(context: Context): AppDatabase? {
            if (instance == null) {
                synchronized(AppDatabase::class) {
                    // The application context is passed so the cached instance does not keep a
                    // caller's Activity alive.
                    instance = Room.databaseBuilder<AppDatabase>(context.getApplicationContext(),
                            AppDatabase::class.java, "news-database")
                            .addMigrations(object : Migration(1, 2) {
                                // Schema 1 to 2: adds the 'aid' column to the news table
                                override fun migrate(database: SupportSQLiteDatabase) {
                                    if (database.version == 1) {
                                        // SQLite needs a default for a NOT NULL column added by
                                        // ALTER TABLE, so existing rows receive 0.
                                        database.execSQL("ALTER TABLE 'newsfeed' ADD COLUMN 'aid' INTEGER NOT NULL DEFAULT 0")
                                    }
                                }
                            })
                            .build()
                }
            }
            return instance
        }
    }
}
