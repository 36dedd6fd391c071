/*
 * Room database with the AppItem and picture tables, built once per process through getDatabase.
 * Queries may run on the main thread, and a schema version mismatch drops and recreates the tables
 * instead of migrating, which loses stored rows.
 */
package com.brileza.uptop.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.brileza.uptop.data.dao.AppItemDao
import com.brileza.uptop.data.dao.ProfilePictureDao
import com.brileza.uptop.domain.model.AppItem
import com.brileza.uptop.domain.model.ProfilePicture

@Database(
    entities = [AppItem::class, ProfilePicture::class],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appItemDao(): AppItemDao
    abstract fun profilePictureDao(): ProfilePictureDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second check inside the lock lets threads that waited on synchronized reuse
                // the instance the first thread built instead of building another.
                INSTANCE?.let { return it }
                // The builder uses the application context, so the singleton does not keep the
                // caller's context alive.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "uptop_database"
                )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
