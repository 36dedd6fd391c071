/*
 * Room access to the picture table. getAll leaves out rows flagged isDefault, and setSelected
 * keeps at most one row selected by clearing every flag before it sets one.
 */
package com.brileza.uptop.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.brileza.uptop.domain.model.ProfilePicture

@Dao
interface ProfilePictureDao {
    @Query("Select * from picture where isDefault=0")
    fun getAll(): List<ProfilePicture>

    @Query("select * from picture where code=:code")
    fun getProfileByCode(code: Long): ProfilePicture?

    @Query("select * from picture where selected=1")
    fun getSelected(): ProfilePicture?

    @Insert
    fun insert(profilePicture: ProfilePicture)

    @Delete
    fun delete(profilePicture: ProfilePicture)

    @Update
    fun update(profilePicture: ProfilePicture)

    @Query("update picture set selected=0 where 1=1")
    fun resetSelection()

    /**
     * The reset and the update run in one transaction and commit together; a code with no matching
     * row leaves no picture selected.
     */
    @Transaction
    fun setSelected(code: Long) {
        resetSelection()
        val profile = getProfileByCode(code)
        if (profile != null) {
            profile.selected = true
            update(profile)
        }
    }
}
