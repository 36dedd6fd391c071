package com.brileza.uptop.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brileza.uptop.domain.ExecutableFunction

@Entity
data class AppItem constructor(
    @PrimaryKey(autoGenerate = true)
    var code: Long = 0,
    var sortIndex: Int = 0,
    var packageName: String = ""
) {
    constructor(packageName: String) : this() {
        this.packageName = packageName
    }

    companion object {
        /**
         * The item is built from the function's package name, with sortIndex 0.
         */
        @JvmStatic
        fun valueOf(function: ExecutableFunction): AppItem = AppItem(function.packageName)
    }
}
