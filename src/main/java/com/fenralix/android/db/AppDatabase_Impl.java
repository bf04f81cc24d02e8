/*
 * Creates, opens, checks and clears the SQLite database behind AppDatabase, which holds one table,
 * newsfeed, and hands out its NewsDao. Room calls createOpenHelper once, and the RoomOpenHelper
 * delegate built there creates the tables on first use, checks the schema after a migration, and
 * on each open wires in the invalidation tracker before the app's callbacks run. The CREATE
 * statement, the column list in onValidateSchema and IDENTITY_HASH describe the same table, so a
 * change to one must be made to all three. The DAO is built lazily and shared by every caller.
 */
package com.fenralix.android.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import velbelio.NewsDao;
import velbelio.NewsDaoImpl;

/**
 * Room implementation of AppDatabase, kept by hand: Room's builder loads it by this name. Schema 2
 * is table newsfeed of NewsItem; the identity hash is the MD5 of its CREATE statement.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * This value is written into room_master_table and passed to RoomOpenHelper as both the identity
   * and the legacy hash, and Room compares it with the stored row when the database opens.
   */
  private static final String IDENTITY_HASH = "22c99276ea11f6669b9c3f15c4f726a4";

  /**
   * The field is volatile so the unlocked first check in getNewsDao sees a DAO that is fully
   * constructed.
   */
  private volatile NewsDao newsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 2 is the schema version, so Room runs the configured migrations when it opens a database
    // stored at a lower version.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Only url and aid are NOT NULL, and url alone is the primary key, exactly as the columns
        // in onValidateSchema declare.
        db.execSQL("CREATE TABLE IF NOT EXISTS `newsfeed` (`url` TEXT NOT NULL, `aid` INTEGER NOT NULL, `imageUrl` TEXT, `title` TEXT, `description` TEXT, `tag` TEXT, `site` TEXT, `category` TEXT, `updateTime` TEXT, `source` TEXT, `publishedAt` TEXT, PRIMARY KEY(`url`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps the hash in a single row at the fixed id 42, and INSERT OR REPLACE overwrites
        // it when the tables are created again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // This runs on a destructive migration; once the table is dropped, each registered
        // callback is told so it can react.
        db.execSQL("DROP TABLE IF EXISTS `newsfeed`");
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase must be set before the invalidation tracker is initialised, and both must
        // happen before the user callbacks, which may run queries.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
        if (callbacks != null) {
          for (RoomDatabase.Callback callback : callbacks) {
            callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Room's FTS sync triggers are dropped before the migrations run, and no step is needed
        // after them.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      /** After a migration the table must match the entity, column for column. */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The capacity of 11 is the number of newsfeed columns.
        final HashMap<String, TableInfo.Column> columns = new HashMap<>(11);
        // The fourth argument is the position in the primary key: url is 1 and every other column
        // is 0, which means it is not part of the key.
        columns.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("site", new TableInfo.Column("site", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("publishedAt", new TableInfo.Column("publishedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected table has no foreign keys and no indices, and the found table is compared
        // against this description.
        final TableInfo expected = new TableInfo("newsfeed", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo found = TableInfo.read(db, "newsfeed");
        if (!expected.equals(found)) {
          // The message names the table and its entity and prints both schemas, so a mismatch
          // shows which column differs.
          return new RoomOpenHelper.ValidationResult(false, "newsfeed(velbelio.NewsItem).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openCallback).build();
    return config.sqliteOpenHelperFactory.create(sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, and newsfeed is the only table whose writes notify
    // observers.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "newsfeed");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      db.execSQL("DELETE FROM `newsfeed`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves the WAL contents into the main file, and the cursor is closed at
      // once because only the side effect is needed.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the file is only shrunk when no outer
      // transaction is still open.
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
    // The map is keyed by DAO class, and Room checks that each listed converter was supplied to
    // the builder.
    typeConverters.put(NewsDao.class, NewsDaoImpl.getRequiredConverters());
    return typeConverters;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public NewsDao getNewsDao() {
    // This fast path avoids taking the lock once the DAO exists.
    if (newsDao != null) {
      return newsDao;
    }
    synchronized (this) {
      // The second check under the lock on this database means two racing threads still create
      // only one NewsDaoImpl.
      if (newsDao == null) {
        newsDao = new NewsDaoImpl(this);
      }
      return newsDao;
    }
  }
}
