/*
 * Room entity stored in the picture table; code 0 lets Room generate the key, and every flag
 * defaults to false.
 */
package com.brileza.uptop.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "picture")
data class ProfilePicture(
    @PrimaryKey(autoGenerate = true)
    var code: Long = 0,
    var selected: Boolean = false,
    var imagePath: String? = null,
    var originalPath: String? = null,
    var isAddImage: Boolean = false,
    var isDefault: Boolean = false
)
