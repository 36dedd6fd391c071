/*
 * Shows the stored profile pictures in a grid, lets the user add one by cropping an image to an
 * oval 1:1 shape, and lets them view or delete one in a popup. Pictures are read from the Room
 * database, sorted newest first by code, copied into profiles and passed to the adapter. The
 * chosen picture is kept in shared preferences under "profile_id" and "profile_path". A preference
 * listener, registered only between onResume and onPause, pushes changes to those keys back into
 * the adapter. After a crop is saved, newlyAdded makes the next refresh select the new picture,
 * which sorts first because its code is the current time in milliseconds.
 */
package com.brileza.uptop.fragment

import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.brileza.uptop.adapter.ProfileViewAdapter
import com.brileza.uptop.data.AppDatabase
import com.brileza.uptop.databinding.ActivityProfileSelectBinding
import com.brileza.uptop.domain.model.ProfilePicture
import com.brileza.uptop.helper.AnimationHelper
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.util.ImageUtility
import com.brileza.uptop.util.Utility
import java.io.File
import java.io.IOException

class ProfileSelectFragment : Fragment() {

    private var _binding: ActivityProfileSelectBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; reading it outside that window throws,
     * for example from a callback that arrives after the view is gone.
     */
    private val binding get() = _binding!!

    lateinit var profiles: MutableList<ProfilePicture>
    private lateinit var db: AppDatabase
    private lateinit var layoutManager: GridLayoutManager
    lateinit var adapter: ProfileViewAdapter

    private var listener: OnSharedPreferenceChangeListener? = null
    /**
     * Set by saveImage so that the next refreshProfiles call selects the newest picture; that
     * refresh clears it again.
     */
    private var newlyAdded = false

    companion object {
        fun newInstance(): ProfileSelectFragment = ProfileSelectFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ActivityProfileSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        db = AppDatabase.getDatabase(requireContext())
        // The same span count is reused below as the full-row span for the selected item.
        layoutManager = GridLayoutManager(context, Utility.calculateGridLayoutSpanCount(context))
        binding.profilesRecyclerview.setHasFixedSize(true)
        binding.profilesRecyclerview.layoutManager = layoutManager
        // Descending code puts the most recent picture first, because saveImage uses the current
        // time as the code.
        val profilePictures = db.profilePictureDao().getAll().sortedByDescending { it.code }
        adapter = ProfileViewAdapter(this@ProfileSelectFragment)
        // Needs the adapter created on the line above. Passing false restores the stored selection
        // instead of overwriting it.
        resetProfiles(profilePictures, false)
        binding.profilesRecyclerview.adapter = adapter
        adapter.setCheckedItem(SettingsHelper.getLong(context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID))
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The selected picture's view type spans the whole row
                return when (adapter.getItemViewType(position)) {
                    ProfileViewAdapter.TYPE_SELECTED -> Utility.calculateGridLayoutSpanCount(context)
                    else -> 1
                }
            }
        }
        // Created here but only registered in onResume; it uses the adapter, so it must come after
        // the adapter is initialized.
        listener = OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == "profile_id") {
                adapter.setCheckedItem(
                    SettingsHelper.getLong(
                        context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID
                    )
                )
                Log.d("Profile", "Update triggered!")
            } else if (key == "profile_path") {
                adapter.setSelectedPicture()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        SettingsHelper.fetchHelper(context).pref
            .registerOnSharedPreferenceChangeListener(listener)
        // Reloads on every resume, so additions or deletions made while paused are picked up and a
        // pending newlyAdded is applied.
        refreshProfiles()
    }

    override fun onPause() {
        super.onPause()
        SettingsHelper.fetchHelper(context).pref
            .unregisterOnSharedPreferenceChangeListener(listener)
    }

    private fun refreshProfiles() {
        // The field is read before it is cleared, so the flag affects exactly one reload.
        resetProfiles(db.profilePictureDao().getAll().sortedByDescending { it.code }, newlyAdded)
        newlyAdded = false
    }

    /**
     * The image is loaded only when a path is set and the file exists; otherwise profileIcon keeps
     * whatever it showed last.
     */
    fun openProfilePopup(profile: ProfilePicture) {
        Log.d("OpenProfilePopup", "triggered")
        if (profile.imagePath != null) {
            val iconFile = File(profile.imagePath!!)
            if (iconFile.exists()) {
                Glide.with(this).load(iconFile).into(binding.profileIcon)
            }
        }
        binding.profileIcon.setBorderColor(
            SettingsHelper.getInt(
                context, "theme_color",
                SettingsHelper.DEFAULT_THEME_COLOR
            )
        )
        // The code field doubles as the creation timestamp.
        binding.createdDate.text = Utility.getFormattedDateFromTimestamp(profile.code)
        binding.originalPath.text = profile.originalPath
        AnimationHelper.fadeInAnimate(binding.profilePopup)
        // Both click listeners are replaced on each open, so Delete always acts on the profile
        // opened most recently.
        binding.profilePopup.setOnClickListener { view: View? ->
            AnimationHelper.fadeOutAnimate(
                view!!
            )
        }
        binding.popupDelete.setOnClickListener { view: View? ->
            Log.d("ProfilePopup", "Delete")
            // Deleting the selected picture first resets the stored selection to the defaults, so
            // the preferences never point at a removed row.
            if (profile.code == SettingsHelper.getLong(
                    context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID
                )
            ) {
                SettingsHelper.putLong(context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID)
                SettingsHelper.putString(context, "profile_path", "")
            }
            RoomHelper.deleteProfilePicture(requireContext(), profile)
            // newlyAdded is normally false here, so the selection is re-read from the preferences
            // that were just reset.
            refreshProfiles()
            AnimationHelper.fadeOutAnimate(binding.profilePopup)
        }
    }

    /**
     * Replaces the list with a fresh copy. When newlyAdded is set and the list is non-empty, the
     * first (newest) item becomes the stored selection, with "" written for a null path. An empty
     * list leaves the preferences unchanged. Otherwise the stored id is re-read.
     */
    fun resetProfiles(profilePictures: List<ProfilePicture>, newlyAdded: Boolean) {
        profiles = ArrayList()
        profiles.addAll(profilePictures)
        adapter.setItems(profiles)
        if (newlyAdded) {
            Log.d("NewlyAdded", "true")
            if (profilePictures.isNotEmpty()) {
                // While the listener is registered, these writes also trigger it, which calls
                // setCheckedItem again and then setSelectedPicture.
                SettingsHelper.putLong(
                    context, "profile_id", profilePictures[0].code
                )
                SettingsHelper.putString(
                    context, "profile_path", profilePictures[0].imagePath ?: ""
                )
                adapter.setCheckedItem(profilePictures[0].code)
            }
        } else {
            adapter.setCheckedItem(SettingsHelper.getLong(context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID))
        }
    }

    /**
     * Registered as a property initializer so that registration happens before the fragment
     * starts. A failed or cancelled crop only prints its error, and a null uriContent is ignored.
     */
    private val cropImage = registerForActivityResult(
        CropImageContract()
    ) { result ->
        if (result.isSuccessful) {
            val uriContent = result.uriContent
            uriContent?.let { croppedImageUri ->
                try {
                    // If no original Uri is reported, the cropped Uri is saved as the original
                    // too.
                    saveImage(result.originalUri ?: croppedImageUri, croppedImageUri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            val exception = result.error
            exception?.printStackTrace()
        }
    }

    /**
     * Returns quietly when the fragment is detached. Copies both images into app storage through
     * ImageUtility, and inserts a record only when the cropped path is non-blank.
     */
    @Throws(IOException::class)
    fun saveImage(originalUri: Uri, croppedUri: Uri) {
        val ctx = context ?: return
        val imagePath = ImageUtility.saveProfileCroppedImage(ctx, croppedUri)
        val originalImagePath = ImageUtility.saveProfileOriginalImage(ctx, originalUri)
        if (!imagePath!!.isBlank()) {
            val profile = ProfilePicture()
            profile.code = System.currentTimeMillis()
            profile.imagePath = imagePath
            profile.selected = false
            profile.originalPath = originalImagePath
            db.profilePictureDao().insert(profile)
            newlyAdded = true
            refreshProfiles()
            Log.d("File Saved", "complete")
        }
    }

    /**
     * Start the crop image activity without a preselected image.
     */
    fun onSelectImageClick() {
        Log.i("onSelectImageClick", activity.toString())
        cropImage.launch(
            CropImageContractOptions(
                null,
                CropImageOptions(
                    cropShape = CropImageView.CropShape.OVAL,
                    guidelines = CropImageView.Guidelines.ON,
                    fixAspectRatio = true,
                    aspectRatioX = 1,
                    aspectRatioY = 1,
                ),
            ),
        )
    }

    /**
     * Uses the same oval 1:1 crop options as onSelectImageClick, but opens with the given image
     * already loaded.
     */
    fun startCropImageActivity(imageUri: Uri) {
        Log.i("startCropImageActivity", "called")
        cropImage.launch(
            CropImageContractOptions(
                imageUri,
                CropImageOptions(
                    cropShape = CropImageView.CropShape.OVAL,
                    guidelines = CropImageView.Guidelines.ON,
                    fixAspectRatio = true,
                    aspectRatioX = 1,
                    aspectRatioY = 1,
                ),
            ),
        )
    }

}
