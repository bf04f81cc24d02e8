package com.fenralix.android.db

import android.content.Context
import velbelio.DatabaseBuilders
import velbelio.DatabaseMigration
import velbelio.LocalDatabase
import velbelio.NewsDao
import velbelio.SqlDatabase

abstract class AppDatabase : LocalDatabase() {
    abstract fun getNewsDao(): NewsDao

    companion object {
        private var instance: AppDatabase? = null
        fun getDatabase(context: Context): AppDatabase? {
            if (instance == null) {
                synchronized(AppDatabase::class) {
                    // Application context, so the kept instance holds no Activity.
                    instance = DatabaseBuilders.databaseBuilder<AppDatabase>(context.getApplicationContext(),
                            AppDatabase::class.java, "news-database")
                            .addMigration(object : DatabaseMigration(1, 2) {
                                // Schema 1 to 2: adds the 'aid' column to the news table
                                override fun migrate(database: SqlDatabase) {
                                    // The ALTER runs only when the stored version reads 1.
                                    if (database.getVersion() == 1) {
                                        // SQLite only adds a NOT NULL column when it has a
                                        // non-null default, so existing rows get aid 0.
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
