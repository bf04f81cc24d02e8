/*
 * Checks the app's news database through AppDatabase: articles stored through the news DAO read
 * back, and a second insert with the same url replaces the earlier row. It also checks that a file
 * written with the version-1 schema is upgraded to version 2 and keeps its rows. Each test first
 * clears the database singleton, so getDatabase cannot hand back a database from an earlier test.
 * Writes go through offMain because Room refuses the main thread, and reads wait on getAllNews'
 * LiveData with valueOf.
 */
package velbelio

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.fenralix.android.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velbelio.NewsTestSupport.forgetNewsDatabase
import velbelio.NewsTestSupport.offMain
import velbelio.NewsTestSupport.valueOf

/** The news database: the Room implementation kept by hand, and the 1 → 2 migration that adds aid. */
@RunWith(RobolectricTestRunner::class)
class NewsDatabaseTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun newDatabase() = forgetNewsDatabase()

    @Test
    fun storedArticlesReadBackAndAnArticleFetchedAgainReplacesItsCopy() {
        val dao = AppDatabase.getDatabase(context)!!.getNewsDao()
        offMain {
            dao.insertAll(listOf(NewsItem(url = "http://a/1", newsId = 1, title = "One", category = "topnews"),
                    NewsItem(url = "http://a/2", newsId = 2, title = "Two", publishedAt = "2024-5-1 9:30:0.0")))
            // Same url as the first row with a new title. The expected result has two rows, not
            // three, so a matching url replaces the stored article; url is the primary key in the
            // version-1 table below.
            dao.insertAll(listOf(NewsItem(url = "http://a/1", newsId = 1, title = "One, updated")))
        }

        // getAllNews may first emit an empty or partial list while Room computes it, so the check
        // waits for exactly two rows.
        val stored = valueOf(dao.getAllNews()) { it.size == 2 }

        assertEquals(listOf("Two", "One, updated"), stored.map { it.title })
        // Whole-object equality: fields not passed, such as category, must read back as NewsItem's
        // defaults, and publishedAt must come back unchanged.
        assertEquals(NewsItem(url = "http://a/2", newsId = 2, title = "Two", publishedAt = "2024-5-1 9:30:0.0"), stored[0])
    }

    @Test
    fun version1DatabaseGetsTheAidColumnAndKeepsItsArticles() {
        // This is the file Room opens. Writing the old schema here, before getDatabase, makes Room
        // find a version-1 file.
        val file = context.getDatabasePath("news-database")
        file.parentFile!!.mkdirs()
        // Plain SQLite, not Room, with the version-1 columns and no aid. The use block closes the
        // file before Room opens it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE newsfeed (url TEXT NOT NULL, imageUrl TEXT, title TEXT, description TEXT, tag TEXT, " +
                    "site TEXT, category TEXT, updateTime TEXT, source TEXT, publishedAt TEXT, PRIMARY KEY(url))")
            v1.execSQL("INSERT INTO newsfeed (url, title) VALUES (?, ?)", arrayOf("http://old/1", "Kept from version 1"))
            // A user_version of 1 is what makes Room's open helper migrate to the current version.
            v1.version = 1
        }

        val database = AppDatabase.getDatabase(context)!!
        // Asking for the writable database opens the file and runs the migration.
        val opened = offMain { database.openHelper.writableDatabase }

        assertEquals(2, opened.version)
        opened.query("SELECT aid, title FROM newsfeed").use {
            it.moveToFirst()
            assertEquals(0L, it.getLong(0))
            assertEquals("Kept from version 1", it.getString(1))
        }
        val stored = valueOf(database.getNewsDao().getAllNews()) { it.isNotEmpty() }
        // Reading through the DAO shows that Room accepts the migrated table and maps aid to
        // newsId 0, with every unset field at its default.
        assertEquals(listOf(NewsItem(url = "http://old/1", newsId = 0, title = "Kept from version 1")), stored)
    }
}
