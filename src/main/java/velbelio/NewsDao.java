package velbelio;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The stored news feed. NewsDaoImpl is its Room implementation, kept by hand.
 */
@Dao
public interface NewsDao {
    /** Replaces a stored article with the same url. Runs on the caller's thread, not the main one. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<NewsItem> newsItems);

    /** Every stored article, in the order stored; the LiveData queries again after each change. */
    @Query("SELECT * FROM newsfeed")
    LiveData<List<NewsItem>> getAllNews();
}
