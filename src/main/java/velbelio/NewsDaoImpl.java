/*
 * Writes and reads news articles in the newsfeed table of a RoomDatabase. insertAll binds each
 * NewsItem into one reused INSERT OR REPLACE statement inside a single transaction. getAllNews
 * hands Room a Callable that reads every row back into NewsItem objects, and the invalidation
 * tracker reruns it. The column list in createQuery, the bind indexes and the names read from the
 * cursor must change together with NewsItem's fields.
 */
package velbelio;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of NewsDao, kept by hand. Bind indexes follow the column order of each query
 * string.
 */
public final class NewsDaoImpl implements NewsDao {
   final RoomDatabase database;
   /**
    * Compiles the insert once and binds each item of a list into it.
    */
   private final EntityInsertionAdapter<NewsItem> insertAdapter;

   public NewsDaoImpl(RoomDatabase roomDatabase) {
      this.database = roomDatabase;
      // OR REPLACE: an article whose url is already stored takes the place of the old row.
      this.insertAdapter = new EntityInsertionAdapter<NewsItem>(roomDatabase) {
         @Override
         public final void bind(SupportSQLiteStatement statement, NewsItem item) {
            // url and aid are bound directly, so they take no null path; indexes count from 1 in
            // createQuery's column order.
            statement.bindString(1, item.getUrl());
            statement.bindLong(2, item.getNewsId());
            // Optional text columns 3 to 11 go through bindNullable.
            bindNullable(statement, 3, item.getImageUrl());
            bindNullable(statement, 4, item.getTitle());
            bindNullable(statement, 5, item.getDescription());
            bindNullable(statement, 6, item.getTag());
            bindNullable(statement, 7, item.getSite());
            bindNullable(statement, 8, item.getCategory());
            bindNullable(statement, 9, item.getUpdateTime());
            bindNullable(statement, 10, item.getSource());
            bindNullable(statement, 11, item.getPublishedAt());
         }

         @Override
         public final String createQuery() {
            return "INSERT OR REPLACE INTO `newsfeed` (`url`,`aid`,`imageUrl`,`title`,`description`,`tag`,`site`,`category`,`updateTime`,`source`,`publishedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
         }
      };
   }

   /**
    * A null value becomes SQL NULL and anything else becomes text: a NewsItem with no title binds
    * NULL at index 4.
    */
   private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
      if (value == null) {
         statement.bindNull(index);
      } else {
         statement.bindString(index, value);
      }
   }

   @Override
   public final void insertAll(List<NewsItem> newsItems) {
      // Room's check, made before the transaction opens, that this blocking write is not caught
      // inside a suspending transaction.
      this.database.assertNotSuspendingTransaction();
      // Begun outside the try so that endTransaction in finally only runs for a transaction that
      // really started.
      this.database.beginTransaction();

      try {
         // All rows or none: a failure skips setTransactionSuccessful and the whole list is rolled
         // back.
         this.insertAdapter.insert(newsItems);
         this.database.setTransactionSuccessful();
      } finally {
         // Commits when marked successful, otherwise rolls back; it also runs when insert throws,
         // and the exception still propagates.
         this.database.endTransaction();
      }
   }

   @Override
   public final LiveData<List<NewsItem>> getAllNews() {
      // Acquired once and reused on every recomputation; it has no arguments to bind.
      final RoomSQLiteQuery allNewsQuery = RoomSQLiteQuery.acquire("SELECT * FROM newsfeed", 0);
      // The LiveData reruns the query whenever the newsfeed table is invalidated.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"newsfeed"}, false, new Callable<List<NewsItem>>() {
         @Override
         public final List<NewsItem> call() throws Exception {
            // Called by the LiveData off the main thread each time it reruns, reusing the one
            // acquired query.
            Cursor cursor = DBUtil.query(NewsDaoImpl.this.database, allNewsQuery, false, null);

            try {
               // Indexes are found by name on each run, so the column order of SELECT * does not
               // matter; a missing column throws IllegalArgumentException.
               int urlCol = CursorUtil.getColumnIndexOrThrow(cursor, "url");
               int aidCol = CursorUtil.getColumnIndexOrThrow(cursor, "aid");
               int imageCol = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
               int titleCol = CursorUtil.getColumnIndexOrThrow(cursor, "title");
               int descriptionCol = CursorUtil.getColumnIndexOrThrow(cursor, "description");
               int tagCol = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
               int siteCol = CursorUtil.getColumnIndexOrThrow(cursor, "site");
               int categoryCol = CursorUtil.getColumnIndexOrThrow(cursor, "category");
               int updateCol = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
               int sourceCol = CursorUtil.getColumnIndexOrThrow(cursor, "source");
               int publishedCol = CursorUtil.getColumnIndexOrThrow(cursor, "publishedAt");

               // Sized to the row count so the list need not grow.
               List<NewsItem> list = new ArrayList<>(cursor.getCount());

               while (cursor.moveToNext()) {
                  NewsItem item = new NewsItem();
                  // url and aid are read without an isNull check; the remaining text columns give
                  // null for SQL NULL, mirroring bindNullable.
                  item.setUrl(cursor.getString(urlCol));
                  item.setNewsId(cursor.getLong(aidCol));
                  item.setImageUrl(cursor.isNull(imageCol) ? null : cursor.getString(imageCol));
                  item.setTitle(cursor.isNull(titleCol) ? null : cursor.getString(titleCol));
                  item.setDescription(cursor.isNull(descriptionCol) ? null : cursor.getString(descriptionCol));
                  item.setTag(cursor.isNull(tagCol) ? null : cursor.getString(tagCol));
                  item.setSite(cursor.isNull(siteCol) ? null : cursor.getString(siteCol));
                  item.setCategory(cursor.isNull(categoryCol) ? null : cursor.getString(categoryCol));
                  item.setUpdateTime(cursor.isNull(updateCol) ? null : cursor.getString(updateCol));
                  item.setSource(cursor.isNull(sourceCol) ? null : cursor.getString(sourceCol));
                  item.setPublishedAt(cursor.isNull(publishedCol) ? null : cursor.getString(publishedCol));
                  list.add(item);
               }

               // An empty table gives an empty list, never null.
               return list;
            } finally {
               // Only the cursor is closed; the query stays alive for the next rerun.
               cursor.close();
            }
         }

         @Override
         protected final void finalize() {
            // Gives the query back to Room's pool once the Callable is collected, since call()
            // never releases it.
            allNewsQuery.release();
         }
      });
   }

   /** No type converters are needed by this DAO. */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
