/*
 * Exercises the app's Room DAO directly on the shared database instance. It inserts posts, reads
 * them back in several orders, round-trips nested content and categories, toggles bookmarks and
 * searches tags. A single test runs all the steps in sequence inside runBlocking, so each
 * assertion sees the rows that the steps above it left behind.
 */
package app.valnofen.android.dao

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.valnofen.android.base.AppDatabase
import app.valnofen.android.entity.PostsEntity
import app.valnofen.android.entity.TagsEntity
import app.valnofen.android.network.response.Categories
import app.valnofen.android.network.response.Content
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Room cache that offline mode and bookmark replay read: the app's database and its DAO queries. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineCacheTest {
    private val dao = AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).getCommonDao()

    @Test
    fun postsSortBookmarkAndTagSearch() = runBlocking {
        val section = Content().apply { put("type", "heading") }
        dao.insertPosts(listOf(
            PostsEntity("p1", title = "Old", createdAt = "2024-01-01", isFeatured = false),
            PostsEntity("p2", title = "New", createdAt = "2025-01-01", isFeatured = false),
            PostsEntity("p3", title = "Star", createdAt = "2023-01-01", isFeatured = true,
                content = listOf(section), categories = listOf(Categories(id = "c1", name = "News"))),
        ))
        // The expected order is createdAt newest first: 2025 (p2), then 2024 (p1), then 2023 (p3).
        assertEquals(listOf("p2", "p1", "p3"), dao.getLatestPosts(10, 0).map { it.postId })
        // With a limit of 2 only the two earliest dates are kept, 2023 then 2024, and the limit
        // cuts p2.
        assertEquals(listOf("p3", "p1"), dao.getOldestPosts(2, 0).map { it.postId })
        // Only p3 has isFeatured set, and single() fails if the query returns no row or more than
        // one.
        assertEquals("p3", dao.getFeaturedPosts(1, 0).single().postId)
        val stored = dao.getPostDetailsFromPostsTable("p3").single()
        assertEquals("heading", stored.content!!.single()["type"])
        assertEquals("News", stored.categories!!.single().name)

        // The second argument is the flag value: 1 marks both ids, and the later call with 0
        // clears p1 alone, leaving p3 bookmarked.
        dao.updateBookmark(arrayListOf("p1", "p3"), 1)
        assertEquals(setOf("p1", "p3"), dao.getBookmarkPosts().map { it.postId }.toSet())
        dao.updateBookmark(arrayListOf("p1"), 0)
        assertEquals(listOf("p3"), dao.getBookmarkPosts().map { it.postId })

        dao.insertTags(listOf(TagsEntity("t1", name = "Kotlin", slug = "kotlin"), TagsEntity("t2", name = "Java", slug = "java-lang")))
        // The term "lang" matches "java-lang" in the slug although the name is "Java", and the
        // empty term in the next check returns both tags.
        assertEquals(listOf("t2"), dao.getTags(10, 0, "lang").map { it.tagId })
        assertEquals(2, dao.getTags(10, 0, "").size)
    }
}
