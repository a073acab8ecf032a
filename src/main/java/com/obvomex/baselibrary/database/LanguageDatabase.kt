package com.obvomex.baselibrary.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Translation cache of the base library. The file name matches AMSLanguageUtils' langDBString
 * default, which isDBExists() looks for.
 */
@Database(entities = [OriginalTextEntity::class, TranslationEntity::class], version = 1, exportSchema = false)
abstract class LanguageDatabase : RoomDatabase() {
    abstract fun getTranslationDao(): TranslationDao

    companion object {
        /**
         * Volatile makes a published instance visible to other threads without taking the lock.
         */
        @Volatile
        private var instance: LanguageDatabase? = null

        // One database per process, opened on first use with the application context.
        fun getDatabase(context: Context): LanguageDatabase = instance ?: synchronized(this) {
            // Second null check inside the lock, because another thread may have built the
            // instance while this one waited. A version change drops and rebuilds the tables,
            // losing cached translations instead of needing a migration.
            instance ?: Room.databaseBuilder(context.applicationContext, LanguageDatabase::class.java, "language-database")
                .fallbackToDestructiveMigration(true).build().also { instance = it }
        }
    }
}
