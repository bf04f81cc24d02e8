/*
 * Supplies Room with the open helper, invalidation tracker and DAO for the launcher database.
 * createOpenHelper wraps a schema-version-1 delegate that creates LocalApp and Room's master
 * table, validates LocalApp column by column, and forwards lifecycle events to registered
 * callbacks. It then hands the resulting configuration to the configured SQLite helper factory.
 * The DAO is built lazily, once per database instance.
 */
package com.welrovan.android.db;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import velbelio.LocalAppDao;
import velbelio.LocalAppDaoImpl;

/**
 * Room implementation of AppDatabase, kept by hand as LocalAppDaoImpl is: Room's builder loads it by
 * this name. Schema 1 is table LocalApp; the identity hash is the MD5 of its CREATE statement.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * On open, RoomOpenHelper compares the hash stored in room_master_table with this value, which
   * is passed as both the identity hash and the legacy hash.
   */
  private static final String IDENTITY_HASH = "e31990389adcc3f104e2cfe8e0f7e321";

  /**
   * Volatile so the unlocked first check in localAppDao() sees a DAO that another thread has fully
   * built.
   */
  private volatile LocalAppDao localAppDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The columns and their nullability must match onValidateSchema: uid is the
        // autoincrementing key, package_name may be null, and open_count and timestamp may not.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LocalApp` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `open_count` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads the identity hash from row 42, and INSERT OR REPLACE on that primary key
        // keeps it to a single row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `LocalApp`");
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
        // Stores the open database first, so the tracker setup and the callbacks that follow work
        // against it.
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      /** After a migration the table must match the entity, column for column. */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> columns = new HashMap<>(4);
        // For uid, true marks it NOT NULL and 1 gives its position in the primary key; the other
        // columns pass 0 because they are not part of the key.
        columns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("open_count", new TableInfo.Column("open_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo expected = new TableInfo("LocalApp", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo found = TableInfo.read(db, "LocalApp");
        // TableInfo equality compares columns, foreign keys and indices, and any difference fails
        // validation with both descriptions in the message.
        if (!expected.equals(found)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalApp(velbelio.LocalApp).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openCallback).build();
    return config.sqliteOpenHelperFactory.create(sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only LocalApp is tracked, with no shadow tables or views, so observers hear of changes to
    // that one table.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "LocalApp");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      db.execSQL("DELETE FROM `LocalApp`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint writes the deletion into the main
      // file. VACUUM runs only outside a transaction, because SQLite rejects it inside one.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
    typeConverters.put(LocalAppDao.class, Collections.<Class<?>>emptyList());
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
  public LocalAppDao localAppDao() {
    // The fast path returns without locking once the DAO exists, and the lock makes concurrent
    // first calls share one instance.
    if (localAppDao != null) {
      return localAppDao;
    }
    synchronized (this) {
      if (localAppDao == null) {
        localAppDao = new LocalAppDaoImpl(this);
      }
      return localAppDao;
    }
  }
}
