/*
 * Declares the Room database of eight entity tables, reached through a single DAO, and hands out
 * one shared instance. getInstance builds it lazily under a lock on the companion. Later calls
 * return the stored instance without taking the lock.
 */
package app.valnofen.android.base

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.font.SplashFlowCollector
import app.valnofen.android.dao.CommonDao
import app.valnofen.android.entity.AttributesEntity
import app.valnofen.android.entity.BookmarkEntity
import app.valnofen.android.entity.CategoryEntity
import app.valnofen.android.entity.PageDetailsEntity
import app.valnofen.android.entity.PagesEntity
import app.valnofen.android.entity.PostDetailsEntity
import app.valnofen.android.entity.PostsEntity
import app.valnofen.android.entity.TagsEntity

/**
 * Bumping version requires a matching Migration registered with the builder, or Room drops the
 * tables and recreates them empty for the missing path.
 */
@Database(
    entities = [PagesEntity::class, PageDetailsEntity::class, CategoryEntity::class, TagsEntity::class,
        PostsEntity::class, AttributesEntity::class, PostDetailsEntity::class, BookmarkEntity::class] , version = 3, exportSchema = true)
/**
 * These converters apply to every entity and DAO query in this database.
 */
@TypeConverters(SplashFlowCollector::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getCommonDao(): CommonDao


    companion object {
        var instance: AppDatabase? = null

        // One database per process, opened on first use with the application context.
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two databases.
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app_database")
                .addMigrations(migration_1_2).fallbackToDestructiveMigration().build().also { instance = it }
        }

        private val migration_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("")
            }
        }
    }
}
