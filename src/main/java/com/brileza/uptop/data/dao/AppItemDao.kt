/*
 * Room access to AppItem rows. getAll returns the rows in ascending sortIndex order, and rows can
 * be deleted one at a time by entity key or by code, or all at once.
 */
package com.brileza.uptop.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.brileza.uptop.domain.model.AppItem

@Dao
interface AppItemDao {
    @Query("Select * from AppItem order by sortIndex asc")
    fun getAll(): List<AppItem>

    @Insert
    fun insert(appItem: AppItem)

    @Delete
    fun delete(appItem: AppItem)

    @Query("delete from appitem where code=:code")
    fun deleteByCode(code: Long)

    @Update
    fun update(appItem: AppItem)

    @Query("delete from appitem")
    fun deleteAll()
}
