/*
 * Implements LocalAppDao over a Room database with prepared SQL against the LocalApp table,
 * mapping its uid, package_name, open_count and timestamp columns to LocalApp fields. Writes run
 * inside a transaction that commits only if the statement returns without throwing. Reads bind
 * parameters into a pooled RoomSQLiteQuery, copy the cursor rows into new LocalApp objects, then
 * close the cursor and release the query. observeRecentApps instead keeps one bound query alive
 * and reruns it whenever Room's invalidation tracker reports a change to LocalApp.
 */
package velbelio;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocalAppDaoImpl implements LocalAppDao {
   /**
    * Package-private so the anonymous Callable in observeRecentApps can query through
    * LocalAppDaoImpl.this.
    */
   final RoomDatabase database;
   private final EntityInsertionAdapter<LocalApp> insertAdapter;
   private final EntityDeletionOrUpdateAdapter<LocalApp> updateAdapter;
   private final SharedSQLiteStatement deleteStatement;

   public LocalAppDaoImpl(RoomDatabase roomDatabase) {
      this.database = roomDatabase;
      this.insertAdapter = new EntityInsertionAdapter<LocalApp>(roomDatabase) {
         @Override
         public final void bind(SupportSQLiteStatement statement, LocalApp localApp) {
            // Parameter indexes follow the column order in createQuery: uid, package_name,
            // open_count, timestamp.
            statement.bindLong(1, localApp.uid);


            if (localApp.packageName == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, localApp.packageName);
            }


            statement.bindLong(3, localApp.openCount);

            statement.bindLong(4, localApp.timestamp);

         }
         @Override
         public final String createQuery() {
            // nullif turns a bound uid of 0 into NULL, so uid 0 inserts NULL in the uid column and
            // uid 7 inserts 7. OR ABORT makes a constraint violation fail the statement with an
            // exception.
            return "INSERT OR ABORT INTO `LocalApp` (`uid`,`package_name`,`open_count`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocalApp>(roomDatabase) {
         @Override
         public final void bind(SupportSQLiteStatement statement, LocalApp localApp) {
            statement.bindLong(1, localApp.uid);


            if (localApp.packageName == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, localApp.packageName);
            }


            statement.bindLong(3, localApp.openCount);

            statement.bindLong(4, localApp.timestamp);

            // Index 5 feeds the WHERE clause with the same uid as index 1. The row updated is
            // therefore the one whose uid equals the object's current uid, and an object with uid
            // 0 updates only a row stored with uid 0.
            statement.bindLong(5, localApp.uid);
         }

         @Override
         public final String createQuery() {
            return "UPDATE OR ABORT `LocalApp` SET `uid` = ?,`package_name` = ?,`open_count` = ?,`timestamp` = ? WHERE `uid` = ?";
         }
      };
      // One compiled DELETE reused across calls; each use must acquire it and release it
      // afterwards.
      this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
         @Override
         public final String createQuery() {
            return "DELETE FROM LocalApp WHERE package_name = ?";
         }
      };
   }

   @Override
   public final void insert(LocalApp localApp) {
      // Room rejects this blocking call when it is made inside a suspending transaction.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         this.insertAdapter.insert(localApp);
         // Without this mark endTransaction rolls back, so an exception from insert leaves the
         // table unchanged.
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public final void update(LocalApp localApp) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         // The count of changed rows that handle returns is dropped, so a uid with no row passes
         // silently.
         this.updateAdapter.handle(localApp);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public final void delete(String packageName) {
      this.database.assertNotSuspendingTransaction();
      // The statement is bound before the transaction begins and released only after it ends, in
      // finally, so it goes back to the shared pool even when the delete throws.
      SupportSQLiteStatement statement = this.deleteStatement.acquire();

      // A null name binds NULL, and package_name = NULL is never true in SQL, so a null name
      // deletes nothing.
      if (packageName == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, packageName);
      }

      this.database.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.deleteStatement.release(statement);
      }

   }

   @Override
   public final LocalApp findByPackageName(String packageName) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LocalApp WHERE package_name = ?", 1);
      // As in delete, a null name matches no row and yields null.
      if (packageName == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, packageName);
      }
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, query, false);
      LocalApp localApp;
      try {
         // Throws if the result lacks one of these columns, before any row is read.
         int uidCol = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
         int pkgCol = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
         int openCol = CursorUtil.getColumnIndexOrThrow(cursor, "open_count");
         int timeCol = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");

         // Only the first row is read. An empty result returns null, and any further rows with the
         // same name are ignored.
         if (cursor.moveToFirst()) {
            localApp = new LocalApp();
            localApp.uid = cursor.getInt(uidCol);
            localApp.packageName = cursor.getString(pkgCol);
            localApp.openCount = cursor.getLong(openCol);
            localApp.timestamp = cursor.getLong(timeCol);
         } else {
            localApp = null;
         }

      } finally {
         // The cursor is closed and the query returned to Room's pool even when reading throws.
         cursor.close();
         query.release();
      }

      return localApp;
   }

   @Override
   public final List<LocalApp> getRecentApps(int limit) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LocalApp ORDER BY timestamp DESC LIMIT ?", 1);

      // The limit caps the newest rows. With limit 3 and five rows stamped 10 to 50, the list
      // holds 50, 40 and 30, and a limit of 0 gives an empty list.
      query.bindLong(1, limit);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, query, false);

      try {
         int uidCol = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
         int pkgCol = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
         int openCol = CursorUtil.getColumnIndexOrThrow(cursor, "open_count");
         int timeCol = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");

         List<LocalApp> list = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            LocalApp localApp = new LocalApp();
            localApp.uid = cursor.getInt(uidCol);

            localApp.packageName = cursor.getString(pkgCol);

            localApp.openCount = cursor.getLong(openCol);

            localApp.timestamp = cursor.getLong(timeCol);

            list.add(localApp);
         }

         return list;
      } finally {
         cursor.close();
         query.release();
      }

   }

   @Override
   public final LiveData<List<LocalApp>> observeRecentApps(int limit) {
      // Acquired and bound once here rather than per run, because the Callable below reruns this
      // same query on every refresh.
      final RoomSQLiteQuery recentAppsQuery = RoomSQLiteQuery.acquire("SELECT * FROM LocalApp ORDER BY timestamp DESC LIMIT ?", 1);
      recentAppsQuery.bindLong(1, limit);
      // The Callable runs each time the tracker reports a change to the LocalApp table while the
      // LiveData is observed, producing a fresh list.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"LocalApp"}, new Callable() {
         @Override
         public final Object call() throws Exception {
            return queryRecentApps();
         }

         private List<LocalApp> queryRecentApps() throws Exception {
            Cursor cursor = DBUtil.query(LocalAppDaoImpl.this.database, recentAppsQuery, false);

            try {
               int uidCol = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
               int pkgCol = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
               int openCol = CursorUtil.getColumnIndexOrThrow(cursor, "open_count");
               int timeCol = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");

               List<LocalApp> list = new ArrayList<>(cursor.getCount());

               while(cursor.moveToNext()) {
                  LocalApp localApp = new LocalApp();

                  localApp.uid = cursor.getInt(uidCol);

                  localApp.packageName = cursor.getString(pkgCol);

                  localApp.openCount = cursor.getLong(openCol);

                  localApp.timestamp = cursor.getLong(timeCol);

                  list.add(localApp);
               }

               return list;
            } finally {
               // Only the cursor is closed here; the query must stay open for later reruns.
               cursor.close();
            }

         }

         @Override
         protected final void finalize() {
            recentAppsQuery.release();
         }
      });
   }
}
