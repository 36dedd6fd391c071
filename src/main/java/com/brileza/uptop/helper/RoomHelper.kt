/*
 * Wraps Room DAO calls for the launcher's app shortcut list and for profile pictures, fetching the
 * database through AppDatabase.getDatabase on every call. DAO calls run synchronously on the
 * calling thread. Every write to the app list sends a REFRESH_APPS broadcast so this app's own
 * receivers can reload; profile picture changes send no broadcast. getAppItems hides rows whose
 * package is no longer installed. The next/previous helpers walk profile pictures in descending
 * code order and wrap around at both ends.
 */
package com.brileza.uptop.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.brileza.uptop.data.AppDatabase
import com.brileza.uptop.domain.model.AppItem
import com.brileza.uptop.domain.model.ProfilePicture
import java.io.File

object RoomHelper {

    fun getAppItems(context: Context): List<AppItem> {
        val db = AppDatabase.getDatabase(context)
        val appItems: MutableList<AppItem> = db.appItemDao().getAll().toMutableList()

        val pm = context.packageManager
        val filteredAppItems = mutableListOf<AppItem>() // this will be the final list

        // check if the app is installed
        for (item: AppItem in appItems) {
            // Items whose package name contains "extra:", and items with an empty package name,
            // skip the installed-package check and are always kept.
            if (!item.packageName.contains("extra:") && item.packageName.isNotEmpty()) {
                try {
                    pm.getApplicationInfo(
                        item.packageName,
                        0
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    // The row for an uninstalled package is left in the database and only left out
                    // of the returned list.
                    continue  // package is not installed
                }
            }
            filteredAppItems.add(item)
        }

        return filteredAppItems
    }

    fun addAppItem(context: Context, newApp: AppItem) {
        val db = AppDatabase.getDatabase(context)
        val appItems = db.appItemDao().getAll()

        // A duplicate packageName makes the method return before inserting, so no broadcast is
        // sent.
        for (existingApp in appItems) {
            if (existingApp.packageName == newApp.packageName) {
                return  // App is already on the list
            }
        }

        // The new index is one past the last row in the order getAll returns. Example: if that
        // last row has sortIndex 4, the new item gets 5; an empty table gives 0.
        newApp.sortIndex = if (appItems.isNotEmpty()) appItems.last().sortIndex + 1 else 0
        // A code of 0 counts as unset and is replaced with the current time in milliseconds.
        if (newApp.code == 0L) {
            newApp.code = System.currentTimeMillis()
        }

        db.appItemDao().insert(newApp)
        broadcastRefresh(context)
    }

    fun saveAppItemsOrder(context: Context, appItems: List<AppItem>) {
        val db = AppDatabase.getDatabase(context)
        // Running inside a transaction commits the whole reorder together. Each item's sortIndex
        // is rewritten from its list position, giving 0 to n-1.
        db.runInTransaction {
            appItems.forEachIndexed { index, appItem ->
                appItem.sortIndex = index
                db.appItemDao().update(appItem)
            }
        }
        broadcastRefresh(context)
    }

    fun deleteAppItem(context: Context, appItem: AppItem) {
        AppDatabase.getDatabase(context).appItemDao().delete(appItem)
        broadcastRefresh(context)
    }

    fun deleteAppItemByCode(context: Context, code: Long) {
        AppDatabase.getDatabase(context).appItemDao().deleteByCode(code)
        broadcastRefresh(context)
    }

    private fun broadcastRefresh(context: Context) {
        val intent = Intent("com.brileza.uptop.REFRESH_APPS")
        // Restricting the intent to this package means only this app's receivers get the refresh.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    fun getProfilePicture(context: Context): ProfilePicture? {
        return AppDatabase.getDatabase(context).profilePictureDao().getSelected()
    }

    fun setProfilePicture(context: Context, code: Long) {
        AppDatabase.getDatabase(context).profilePictureDao().setSelected(code)
    }

    fun getAllProfilePictures(context: Context): List<ProfilePicture> {
        val db = AppDatabase.getDatabase(context)
        return db.profilePictureDao().getAll()
    }

    fun addProfilePicture(context: Context, profilePicture: ProfilePicture) {
        val db = AppDatabase.getDatabase(context)
        // The code is always overwritten with the current time, unlike addAppItem, which keeps a
        // nonzero code.
        profilePicture.code = System.currentTimeMillis()
        // resetSelection runs before the insert, so it cannot affect the new row.
        if(profilePicture.selected){
            db.profilePictureDao().resetSelection()
        }

        db.profilePictureDao().insert(profilePicture)
    }

    fun deleteProfilePicture(context: Context, profilePicture: ProfilePicture) {
        val db = AppDatabase.getDatabase(context)
        val selectedProfileCode =
            SettingsHelper.getLong(context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID)
        // If the deleted picture is the one stored in settings, settings fall back to the default
        // profile id and an empty path.
        if (selectedProfileCode == profilePicture.code) {
            SettingsHelper.putLong(context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID)
            SettingsHelper.putString(context, "profile_path", "")
        }
        // Image files are removed before the database row is deleted.
        deleteProfileImageFiles(profilePicture)
        db.profilePictureDao().delete(profilePicture)
    }

    fun getProfilePictureWithId(context: Context, code: Long): ProfilePicture? {
        val db = AppDatabase.getDatabase(context)
        return db.profilePictureDao().getProfileByCode(code)
    }

    private fun deleteProfileImageFiles(profilePicture: ProfilePicture) {
        deleteFileIfPresent(profilePicture.imagePath)
        // The check avoids deleting the same file twice when both paths point to it.
        if (profilePicture.originalPath != profilePicture.imagePath) {
            deleteFileIfPresent(profilePicture.originalPath)
        }
    }

    private fun deleteFileIfPresent(path: String?) {
        // Null or blank paths are skipped, and the result of delete is ignored.
        if (path.isNullOrBlank()) return
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    fun getNextProfilePictureCode(context: Context, currentId: Long): Long {
        // Example with codes [30, 20, 10]: current 20 returns 10, current 10 wraps to 30, an
        // unknown id returns 30, and an empty list returns -1.
        val profilePictureList = getAllProfilePictures(context).sortedByDescending { it.code }
        if(profilePictureList.isEmpty()){
            return -1L
        }

        val listIndex = profilePictureList.indexOfFirst { it.code == currentId }
        if (listIndex == -1){
            return profilePictureList[0].code
        }
        if(listIndex + 1 >= profilePictureList.size){
            return profilePictureList[0].code
        }else{
            return profilePictureList[listIndex + 1].code
        }
    }

    /**
     * Same ordering as the next-code helper. Current 20 returns 30, current 30 wraps to 10, and an
     * unknown id returns the first code, 30.
     */
    fun getPrevProfilePictureCode(context: Context, currentId: Long): Long {
        val profilePictureList = getAllProfilePictures(context).sortedByDescending { it.code }
        if(profilePictureList.isEmpty()){
            return -1L
        }

        val listIndex = profilePictureList.indexOfFirst { it.code == currentId }
        if (listIndex == -1){
            return profilePictureList[0].code
        }
        if(listIndex  - 1 < 0){
            return profilePictureList[profilePictureList.size - 1].code
        }else{
            return profilePictureList[listIndex - 1].code
        }
    }
}
