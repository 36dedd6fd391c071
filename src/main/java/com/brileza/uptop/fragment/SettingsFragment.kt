/*
 * Runs the settings screen: it restores stored preferences into switches, sliders, colour circles,
 * a theme-mode label and a horizontal list of profile pictures, then attaches listeners that write
 * each change back through SettingsHelper. New profile pictures go from startCrop through the
 * cropImage launcher into saveImage, which stores the files, inserts a RoomHelper record, makes it
 * current and reloads the list. While the fragment is resumed, a shared-preference listener
 * refreshes the colour check marks and theme-mode label when those keys change. Picking a
 * different theme mode stores it, applies it and recreates the host activity.
 */
package com.brileza.uptop.fragment

import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.brileza.uptop.R
import com.brileza.uptop.activity.BaseActivity
import com.brileza.uptop.adapter.SettingsImageAdapter
import com.brileza.uptop.databinding.ActivitySettingsBinding
import com.brileza.uptop.domain.model.ProfilePicture
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.helper.ThemeModeHelper
import com.brileza.uptop.util.ImageUtility
import com.brileza.uptop.util.LogUtility
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import java.io.File

class SettingsFragment : Fragment() {
    private var _binding: ActivitySettingsBinding? = null
    /**
     * Valid only from onCreateView until onDestroyView. Any access outside that window throws a
     * NullPointerException from the !! operator.
     */
    private val binding get() = _binding!!
    private lateinit var imageAdapter: SettingsImageAdapter
    private var useUpTop = false
    /**
     * Kept in a field so that onPause unregisters the same instance onResume registered.
     * SharedPreferences keeps only weak references to its listeners, and the field also keeps this
     * one alive while it is registered.
     */
    private val listener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "profile_path") {
                renderCurrentProfile()
            }
            if (key == "theme_color") {
                updateThemeSelection(SettingsHelper.getInt(context, "theme_color", SettingsHelper.DEFAULT_THEME_COLOR))
            }
            if (key == "theme_mode") {
                context?.let { ctx ->
                    updateThemeModeSelection(ThemeModeHelper.getThemeMode(ctx))
                }
            }
        }

    /**
     * Pairs an AppCompatDelegate night-mode constant with its label. A mode's index in
     * themeModeOptions also serves as its popup menu item id.
     */
    private data class ThemeModeOption(val mode: Int, val label: String)

    private lateinit var themeModeOptions: List<ThemeModeOption>

    /**
     * Registered while the fragment is being constructed, because registerForActivityResult must
     * be called before the fragment is created. If the library reports no original URI, the
     * cropped URI is used for both copies. Exceptions from saveImage are printed and swallowed, so
     * a failed save leaves the list unchanged.
     */
    private val cropImage =
        registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                val croppedUri = result.uriContent
                if (croppedUri != null) {
                    try {
                        saveImage(result.originalUri ?: croppedUri, croppedUri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                result.error?.printStackTrace()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ActivitySettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not retained by the fragment.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnBack.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // Every stored value is applied before any listener is attached. Otherwise restoring a
        // value would write it straight back and fire the LogUtility events.
        useUpTop = SettingsHelper.getBoolean(context, "use_uptop", false)
        syncOverlaySwitch(useUpTop)
        binding.edgeModeSwitch.setChecked(SettingsHelper.getBoolean(context, "use_edge_mode", false))
        binding.folderModeSwitch.setChecked(SettingsHelper.getBoolean(context, "use_folder_mode", false))
        val globalOpacity = SettingsHelper.getInt(context, "button_transparency", SettingsHelper.DEFAULT_BUTTON_TRANSPARENCY)
        binding.opacitySlider.setValue(globalOpacity.toFloat())
        binding.opacityValue.text = globalOpacity.toString()
        val globalSize = SettingsHelper.getInt(context, "button_size", 20)
        binding.buttonSizeSlider.setValue(globalSize.toFloat())
        binding.buttonSizeValue.text = globalSize.toString()
        setupThemeModePicker()
        renderCurrentProfile()
        updateThemeSelection(SettingsHelper.getInt(context, "theme_color", SettingsHelper.DEFAULT_THEME_COLOR))
        bindOverlaySwitchListener()
        binding.edgeModeSwitch.setOnCheckedChangeListener { _, isChecked ->
            SettingsHelper.putBoolean(context, "use_edge_mode", isChecked)
            LogUtility.setTranslatedEdgeModeEvent(isChecked)
        }
        binding.folderModeSwitch.setOnCheckedChangeListener { _, isChecked ->
            SettingsHelper.putBoolean(context, "use_folder_mode", isChecked)
            LogUtility.setTranslatedPaletteModeEvent(isChecked)
        }
        // Writes on every change event, including during a drag. The float is truncated, so 37.8
        // is stored as 37.
        binding.opacitySlider.addOnChangeListener { _, value, _ ->
            val intValue = value.toInt()
            binding.opacityValue.text = intValue.toString()
            SettingsHelper.putInt(context, "button_transparency", intValue)
        }
        binding.buttonSizeSlider.addOnChangeListener { _, value, _ ->
            val intValue = value.toInt()
            binding.buttonSizeValue.text = intValue.toString()
            SettingsHelper.putInt(context, "button_size", intValue)
        }
        // updateThemeSelection compares against these same colour literals. A colour changed here
        // must also change there, or its check mark never appears.
        binding.colorCircleRed.setOnClickListener { onColorSelected(Color.parseColor("#FFB7B2")) }
        binding.colorCircleYellow.setOnClickListener { onColorSelected(Color.parseColor("#FFFACD")) }
        binding.colorCircleGreen.setOnClickListener { onColorSelected(Color.parseColor("#98FF98")) }
        binding.colorCircleCyan.setOnClickListener { onColorSelected(Color.parseColor("#81d8d0")) }
        binding.colorCircleBlue.setOnClickListener { onColorSelected(Color.parseColor("#AEC6CF")) }
        binding.colorCirclePink.setOnClickListener { onColorSelected(Color.parseColor("#B39EB5")) }
        binding.colorCircleBlack.setOnClickListener { onColorSelected(Color.BLACK) }
        binding.buttonImagesRecyclerview.layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false,
            )
        // The adapter takes three callbacks: one for selecting a position with a picture that may
        // be null, one for asking to delete a picture, and one for adding a picture through the
        // cropper.
        imageAdapter =
            SettingsImageAdapter(
                requireContext(),
                { position, profilePicture ->
                    if (profilePicture == null) {
                        SettingsHelper.putLong(context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID)
                        SettingsHelper.putString(context, "profile_path", "")
                        imageAdapter.setSelected(position)
                        return@SettingsImageAdapter
                    }
                    SettingsHelper.putLong(context, "profile_id", profilePicture.code)
                    SettingsHelper.putString(
                        context,
                        "profile_path",
                        profilePicture.imagePath ?: "",
                    )
                    imageAdapter.setSelected(position)
                },
                { profilePicture ->
                    showDeleteImageDialog(profilePicture)
                },
                { startCrop() },
            )
        binding.buttonImagesRecyclerview.adapter = imageAdapter
    }

    /**
     * Must run before showThemeModeMenu or updateThemeModeSelection, because both read the
     * lateinit themeModeOptions. The row, its value text and its chevron all open the same menu.
     */
    private fun setupThemeModePicker() {
        val ctx = requireContext()
        themeModeOptions =
            listOf(
                ThemeModeOption(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, getString(R.string.theme_mode_system)),
                ThemeModeOption(AppCompatDelegate.MODE_NIGHT_NO, getString(R.string.theme_mode_light)),
                ThemeModeOption(AppCompatDelegate.MODE_NIGHT_YES, getString(R.string.theme_mode_dark)),
            )

        binding.themeModeRow.setOnClickListener { showThemeModeMenu() }
        binding.themeModeValue.setOnClickListener { showThemeModeMenu() }
        binding.themeModeChevron.setOnClickListener { showThemeModeMenu() }
        updateThemeModeSelection(ThemeModeHelper.getThemeMode(ctx))
    }

    private fun showThemeModeMenu() {
        val ctx = context ?: return
        val popup = PopupMenu(ctx, binding.themeModeChevron, Gravity.END)
        // The item id is the option's index, so the click handler can map the item back with
        // getOrNull.
        themeModeOptions.forEachIndexed { index, option ->
            popup.menu.add(0, index, index, option.label)
        }
        // Returns false for an id that matches no option, leaving the click unhandled.
        popup.setOnMenuItemClickListener { item ->
            themeModeOptions.getOrNull(item.itemId)?.let { option ->
                applyThemeModeSelection(option.mode)
                true
            } ?: false
        }
        popup.show()
    }

    private fun applyThemeModeSelection(themeMode: Int) {
        val ctx = context ?: return
        // Choosing the mode that is already active returns here, so the activity is not recreated
        // for nothing.
        if (ThemeModeHelper.getThemeMode(ctx) == themeMode) return

        SettingsHelper.putInt(ctx, "theme_mode", themeMode)
        ThemeModeHelper.applyThemeMode(ctx)
        // The mode is stored first and then applied. Recreating the activity rebuilds this
        // fragment's view, which then reads the new value.
        activity?.recreate()
    }

    private fun updateThemeModeSelection(themeMode: Int) {
        // A stored value that matches no option shows the first label, the follow-system entry.
        val selectedOption =
            themeModeOptions.firstOrNull { it.mode == themeMode }
                ?: themeModeOptions.first()
        binding.themeModeValue.text = selectedOption.label
    }

    private fun onColorSelected(color: Int) {
        SettingsHelper.putInt(context, "theme_color", color)
        updateThemeSelection(color)
    }

    /**
     * At most one check is visible. A colour that matches none of the seven hides them all.
     */
    private fun updateThemeSelection(selectedColor: Int) {
        binding.checkRed.visibility =
            if (selectedColor == Color.parseColor("#FFB7B2")) View.VISIBLE else View.GONE
        binding.checkYellow.visibility =
            if (selectedColor == Color.parseColor("#FFFACD")) View.VISIBLE else View.GONE
        binding.checkGreen.visibility =
            if (selectedColor == Color.parseColor("#98FF98")) View.VISIBLE else View.GONE
        binding.checkCyan.visibility =
            if (selectedColor == Color.parseColor("#81d8d0")) View.VISIBLE else View.GONE
        binding.checkBlue.visibility =
            if (selectedColor == Color.parseColor("#AEC6CF")) View.VISIBLE else View.GONE
        binding.checkPink.visibility =
            if (selectedColor == Color.parseColor("#B39EB5")) View.VISIBLE else View.GONE
        binding.checkBlack.visibility =
            if (selectedColor == Color.BLACK) View.VISIBLE else View.GONE
    }

    private fun renderCurrentProfile() {
        val path = SettingsHelper.getString(context, "profile_path", "")
        if (path == "") {
            context?.let { }
            return
        }
        val file = File(path)
        if (file.exists()) {
            context?.let { }
        } else {
            context?.let { }
        }
    }

    override fun onResume() {
        super.onResume()
        val pref = SettingsHelper.fetchHelper(context).pref
        pref.registerOnSharedPreferenceChangeListener(listener)
        // use_uptop is read again on each resume so the switch shows any value written while the
        // fragment was paused. Calling sync before bind keeps this restore from triggering the
        // permission check or stopping the overlay.
        useUpTop = SettingsHelper.getBoolean(context, "use_uptop", false)
        syncOverlaySwitch(useUpTop)
        bindOverlaySwitchListener()

        loadImages()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the listener only runs while the view and
        // binding exist.
        val pref = SettingsHelper.fetchHelper(context).pref
        pref.unregisterOnSharedPreferenceChangeListener(listener)
    }

    private fun loadImages() {
        val ctx = context ?: return
        // code is the creation time set in saveImage, so pictures added here are listed newest
        // first.
        val profilePictures = RoomHelper.getAllProfilePictures(ctx).sortedByDescending { it.code }
        imageAdapter.setItems(profilePictures)
        LogUtility.profileImagesCountEvent(profilePictures.size)

        // The adapter position is the list index plus one, and size + 1 is passed when there is no
        // match. For example, with three pictures and the current code at index 1, setSelected(2)
        // is called. With the default id or an unknown code, setSelected(4) is called.
        val current = SettingsHelper.getLong(ctx, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID)
        if (current == SettingsHelper.DEFAULT_PROFILE_ID) {
            imageAdapter.setSelected(profilePictures.size + 1)
        } else {
            val index = profilePictures.indexOfFirst { it.code == current }
            if (index != -1) {
                imageAdapter.setSelected(index + 1)
            } else {
                imageAdapter.setSelected(profilePictures.size + 1)
            }
        }
    }

    /**
     * Cancel only dismisses the dialog. Delete removes the record and then reloads the list.
     */
    private fun showDeleteImageDialog(profilePicture: ProfilePicture) {
        val ctx = context ?: return
        MaterialAlertDialogBuilder(ctx)
            .setTitle(R.string.delete_profile_image_title)
            .setMessage(R.string.delete_profile_image_message)
            .setNegativeButton(R.string.cancel_color_pick, null)
            .setPositiveButton(R.string.delete) { _, _ ->
                RoomHelper.deleteProfilePicture(ctx, profilePicture)
                // If the deleted picture was the current one, its code is still stored as
                // profile_id. loadImages finds no match and falls back to position size + 1.
                loadImages()
                renderCurrentProfile()
                Snackbar.make(binding.root, R.string.profile_image_deleted, Snackbar.LENGTH_SHORT).show()
            }.show()
    }

    private fun startCrop() {
        // The crop window is a fixed 1:1 oval with guidelines shown.
        val cropOptions =
            CropImageOptions().apply {
                guidelines = CropImageView.Guidelines.ON
                cropShape = CropImageView.CropShape.OVAL
                fixAspectRatio = true
                aspectRatioX = 1
                aspectRatioY = 1
            }
        // No source URI is passed, and the result arrives in the cropImage callback.
        cropImage.launch(CropImageContractOptions(null, cropOptions))
    }

    private fun saveImage(
        originalUri: Uri,
        croppedUri: Uri,
    ) {
        val ctx = context ?: return
        // Both the cropped and the original copies are written before the blank-path check below,
        // so returning there skips only the database insert and the selection.
        val path = ImageUtility.saveProfileCroppedImage(ctx, croppedUri)
        val originalPath = ImageUtility.saveProfileOriginalImage(ctx, originalUri)
        if (path!!.isBlank()) return
        val profilePicture =
            ProfilePicture().apply {
                imagePath = path
                selected = true
                this.originalPath = originalPath
                // The current time serves as the picture's id. It is stored as profile_id and also
                // orders the list in loadImages.
                code = System.currentTimeMillis()
            }
        RoomHelper.addProfilePicture(ctx, profilePicture)
        // The new picture becomes the current profile. loadImages then selects it, because its
        // code now matches profile_id.
        SettingsHelper.putLong(ctx, "profile_id", profilePicture.code)
        SettingsHelper.putString(ctx, "profile_path", profilePicture.imagePath ?: "")
        renderCurrentProfile()
        loadImages()
    }

    private fun syncOverlaySwitch(enabled: Boolean) {
        // Detach the listener so restoring the state doesn't trigger it
        binding.enableOverlaySwitch.setOnCheckedChangeListener(null)
        binding.enableOverlaySwitch.isChecked = enabled
    }

    private fun bindOverlaySwitchListener() {
        // Writes the preference first and then asks the host to check the overlay permission or
        // stop the overlay. If the host is not a BaseActivity, only the preference changes.
        binding.enableOverlaySwitch.setOnCheckedChangeListener { _, isChecked ->
            SettingsHelper.putBoolean(context, "use_uptop", isChecked)
            useUpTop = isChecked
            val activity = context as? BaseActivity
            if (isChecked) {
                activity?.checkDrawOverlayPermission()
            } else {
                activity?.stopOverlay()
            }
        }
    }

    companion object {
        fun newInstance(): SettingsFragment = SettingsFragment()
    }
}
