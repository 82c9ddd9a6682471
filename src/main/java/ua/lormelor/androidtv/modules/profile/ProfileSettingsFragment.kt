/*
 * Builds a TV settings screen whose choices are saved to the default SharedPreferences, plus a
 * panel of device capability answers inflated into the dock. onCreate opens the preferences,
 * onCreateView inflates both bindings and paints brand colors, and onViewCreated wires dock focus,
 * restores each control with a listener that writes back, and observes color schemes from the
 * shared MainViewModel to build the theme group. While a theme button has focus its preview image
 * is shown. One main-thread handler serves both showing and delayed hiding of that preview and is
 * emptied in onDestroyView.
 */
package ua.lormelor.androidtv.modules.profile

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import ui.binding.FragmentProfileInfoBinding
import ui.binding.ProfileSettingsBinding
import api.KidsMode
import api.KidsMode.isKidsMode
import logging.Logger
import connection.Resource
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.ColorScheme
import ui.DrawableFactory
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.hide
import connection.LocaleContextWrapper
import connection.ThemeConfig

class ProfileSettingsFragment : HiltProfileSettingsFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading b outside that window throws
     * on the !!.
     */
    private var binding: ProfileSettingsBinding? = null
    private val b
        get() = binding!!

    /**
     * Inflated into b.dock with attachToRoot true, so it can only be created after binding and is
     * cleared with it.
     */
    private var _binding: FragmentProfileInfoBinding? = null
    private val infoBinding get() = _binding!!

    /**
     * Turns a capability check into the localized yes or no label shown in the info panel.
     */
    private fun answerText(answer: Boolean): String {
        return getString(if (answer) R.string.button_yes else R.string.button_no)
    }

    /**
     * activityViewModels returns the host activity's MainViewModel, so scheme data and theme
     * changes are shared with other screens of that activity.
     */
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Assigned in onCreate, which runs before any setup method reads or writes it.
     */
    private lateinit var sPref: SharedPreferences
    private var focusFirstItem: Boolean = false

    /**
     * isKidsMode() is checked on every call, so each read and each write uses the key for the mode
     * in force at that moment. Kids and regular profiles therefore keep separate values under the
     * same preference names.
     */
    companion object keys {
        fun getStartupOptionKey(): String {
            return if (isKidsMode()) {
                "ua.lormelor.androidtv.settings.startup_screen_pref_key.kids"
            } else {
                "ua.lormelor.androidtv.settings.startup_screen_pref_key"
            }
        }

        fun getBackgroundVideoKey(): String {
            return if (isKidsMode()) {
                "ua.lormelor.androidtv.settings.background_video_key.lormelor.kids"
            } else {
                "ua.lormelor.androidtv.settings.background_video_key.lormelor"
            }
        }

        fun getThemeKey(): String {
            return if (isKidsMode()) {
                "ua.lormelor.androidtv.settings.theme.lormelor.kids"
            } else {
                "ua.lormelor.androidtv.settings.theme.lormelor"
            }
        }

        fun getShowActionNameKey(): String {
            return if (isKidsMode()) {
                "ua.lormelor.androidtv.settings.show_action_name.lormelor.kids"
            } else {
                "ua.lormelor.androidtv.settings.show_action_name.lormelor"
            }
        }

        fun autoplayKey(): String {
            return if (isKidsMode()) {
                "ua.lormelor.androidtv.settings.auto_play_next_episode.kids"
            } else {
                "ua.lormelor.androidtv.settings.auto_play_next_episode"
            }
        }
    }

    /**
     * Restores the startup choice from an int, defaulting to 5001. Any stored value other than
     * 5001 or 5002 shows the home button. Example: stored 5002 checks rbStartupTv, and picking
     * home afterwards writes 5001.
     */
    private fun setupStartupScreen() {
        val startupScreen = sPref.getInt(getStartupOptionKey(), 5001)
        b.rgStartupScreen.check(
            when (startupScreen) {
                5001 -> b.rbStartupHome.id
                5002 -> b.rbStartupTv.id
                else -> b.rbStartupHome.id
            }
        )
        // The listener is attached after check(), so restoring the saved choice does not write it
        // back.
        b.rgStartupScreen.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            val checked =
                if (checkedId == b.rbStartupHome.id) {
                    5001
                } else if (checkedId == b.rbStartupTv.id) {
                    5002
                } else {
                    5001
                }
            // apply() commits to memory at once and writes to disk in the background.
            sPref.edit()
                .putInt(getStartupOptionKey(), checked)
                .apply()
        }
    }

    /**
     * Unlike the other toggles, this key does not change with kids mode; it defaults to true.
     */
    private fun setupSubprofileSwitch() {
        b.switchSubprofileSelection.isChecked =
            sPref.getBoolean("ua.lormelor.androidtv.settings.show_subprofile_selection", true)
        b.switchSubprofileSelection.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            sPref.edit()
                .putBoolean("ua.lormelor.androidtv.settings.show_subprofile_selection", isChecked)
                .apply()
        }
    }

    /**
     * Can run once per Success emission, so each call rebuilds the group from scratch. The whole
     * theme section is hidden when user settings have a ui whose logo is not "DEFAULT_LOGO"; with
     * no ui the themes are shown.
     */
    private fun setupThemes(list: List<ColorScheme>) {
        Logger.log("setupTheme ${viewModel.getUserSettings()?.ui?.colorScheme}")
        if (viewModel.getUserSettings()?.ui != null && viewModel.getUserSettings()?.ui?.logo != "DEFAULT_LOGO") {
            b.themeTitle.hide()
            b.themeSummary.hide()
            b.rgTheme.hide()
        } else {
            // The listener is removed before clearing and re-checking, so neither step calls
            // setScheme.
            b.rgTheme.setOnCheckedChangeListener(null)
            b.rgTheme.clearCheck()
            b.rgTheme.removeAllViews()

            val radioButtons = mutableListOf<RadioButton>()

            var checkedRadioButton: RadioButton? = null

            // A var because the checked-change listener replaces it with a list built from the new
            // primary color.
            var stateColorList = DrawableFactory.createStateColorList(ThemeConfig.primaryColor)

            list.forEach { scheme ->
                val radioButton: RadioButton =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.toggle_button, b.rgTheme, false) as RadioButton

                // The scheme id becomes the view id, which lets the checked-change listener map
                // checkedId back to its scheme with firstOrNull.
                radioButton.id = scheme.id
                radioButton.text = scheme.title
                radioButtons.add(radioButton)

                radioButton.buttonTintList = stateColorList
                radioButton.background = DrawableFactory.createStrokeSelectorFifth(ThemeConfig.primaryColor, requireContext())

                // If no scheme matches the user's current colorScheme id, no button is checked
                // after the rebuild.
                if (viewModel.getUserSettings()?.ui?.colorScheme?.id == scheme.id) {
                    Logger.log("checked ${scheme.id}, ${scheme.title}")
                    checkedRadioButton = radioButton
                }

                b.rgTheme.addView(radioButton, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
            }

            // Chain focus through the theme buttons, between the startup and language groups
            radioButtons.forEachIndexed { index, radioButton ->
                radioButton.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // radioButtons was filled in the same order as list, so index finds the
                        // scheme for this button.
                        showPreview(list[index])
                    } else {
                        // Hiding waits 200 ms; if focus lands on another theme button first,
                        // showPreview removes that pending hide.
                        hidePreviewDelayed()
                    }
                }

                // Example with three schemes: first goes up to rbStartupTv and down to the second,
                // the second links to both neighbors, and the third goes down to rbLanguageSystem,
                // which points back up to it. With one scheme only this branch runs.
                if (index == 0) {
                    radioButton.nextFocusUpId = b.rbStartupTv.id
                    if (radioButtons.size > 1) {
                        radioButton.nextFocusDownId = radioButtons[index + 1].id
                    }
                    b.rbStartupTv.nextFocusDownId = radioButton.id
                } else if (index == radioButtons.size - 1) {
                    radioButton.nextFocusDownId = b.rbLanguageSystem.id
                    if (radioButtons.size > 1) {
                        radioButton.nextFocusUpId = radioButtons[index - 1].id
                    }
                    b.rbLanguageSystem.nextFocusUpId = radioButton.id
                } else {
                    radioButton.nextFocusUpId = radioButtons[index - 1].id
                    radioButton.nextFocusDownId = radioButtons[index + 1].id
                }
            }

            // Checked before the listener below is attached, so restoring the current theme does
            // not call setScheme.
            checkedRadioButton?.let {
                b.rgTheme.check(it.id)
            }

            // On a user change the scheme is passed to setScheme, then ThemeConfig.primaryColor is
            // read again to repaint the theme buttons and, through applyBrandColors, the rest of
            // the screen.
            b.rgTheme.setOnCheckedChangeListener { _, checkedId ->
                list.firstOrNull { it.id == checkedId }?.let {
                    viewModel.setScheme(it)

                    stateColorList = DrawableFactory.createStateColorList(ThemeConfig.primaryColor)
                    radioButtons.forEach { radioButton ->
                        radioButton.buttonTintList = stateColorList
                        radioButton.background = DrawableFactory.createStrokeSelectorFifth(ThemeConfig.primaryColor, requireContext())
                    }

                    applyBrandColors()

                    // Puts focus on the newly checked button after the repaint.
                    for (rb in radioButtons) {
                        if (rb.isChecked) {
                            rb.requestFocus()
                        }
                    }
                }
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) on this handler drops every pending post, which is how
     * showPreview cancels a scheduled hide.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Cancels any pending hide, fades the card in and loads the scheme preview as a bitmap through
     * Glide.
     */
    private fun showPreview(item: ColorScheme) {
        handler.removeCallbacksAndMessages(null)

        b.previewCard.fadeIn()
        Glide.with(requireContext())
            .asBitmap()
            .load(item.preview)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    // Example: a 1920x1080 bitmap gives 1.7777778, set as the card's
                    // dimensionRatio so its size follows the image shape.
                    val aspectRatio = resource.width.toFloat() / resource.height.toFloat()
                    // The view may be destroyed before the load finishes; a null binding ends the
                    // callback here.
                    val previewContainer = binding?.previewCard ?: return
                    val previewParams = previewContainer.layoutParams as ConstraintLayout.LayoutParams
                    previewParams.dimensionRatio = aspectRatio.toString()
                    previewContainer.layoutParams = previewParams

                    binding?.previewImage?.setImageBitmap(resource)

                    binding?.previewBorder?.fadeIn()
                }

                // When Glide clears this target, the preview is scheduled to hide the same way as
                // losing focus.
                override fun onLoadCleared(placeholder: Drawable?) {
                    hidePreviewDelayed()
                }
            })
    }

    /**
     * Runs from onCreateView and again after a theme change, reading ThemeConfig.primaryColor each
     * time. Each button gets its own createStrokeSelectorFifth call rather than sharing one
     * background.
     */
    private fun applyBrandColors() {
        val primaryColor = ThemeConfig.primaryColor
        val stateColorList = DrawableFactory.createStateColorList(primaryColor)

        b.rbStartupHome.buttonTintList = stateColorList
        b.rbStartupTv.buttonTintList = stateColorList
        b.rbLanguageSystem.buttonTintList = stateColorList
        b.rbLanguageEn.buttonTintList = stateColorList
        b.rbLanguageRu.buttonTintList = stateColorList
        b.rbLanguageUk.buttonTintList = stateColorList

        b.rbStartupHome.background = DrawableFactory.createStrokeSelectorFifth(primaryColor, requireContext())
        b.rbStartupTv.background = DrawableFactory.createStrokeSelectorFifth(primaryColor, requireContext())
        b.rbLanguageSystem.background = DrawableFactory.createStrokeSelectorFifth(primaryColor, requireContext())
        b.rbLanguageEn.background = DrawableFactory.createStrokeSelectorFifth(primaryColor, requireContext())
        b.rbLanguageRu.background = DrawableFactory.createStrokeSelectorFifth(primaryColor, requireContext())
        b.rbLanguageUk.background = DrawableFactory.createStrokeSelectorFifth(primaryColor, requireContext())

        b.switchSubprofileSelection.setBrandSolor(primaryColor)
        b.switchBackgroundVideo.setBrandSolor(primaryColor)
        b.switchShowActionName.setBrandSolor(primaryColor)
        b.switchAutoPlay.setBrandSolor(primaryColor)

        // The preview border becomes a rectangle with a 2 dp stroke in the primary color and the
        // brand corner radius.
        val previewContainer = b.previewBorder
        val backgroundDrawable = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            setStroke(dpToPx(2), ThemeConfig.primaryColor)
            cornerRadius = resources.getDimension(R.dimen.brand_corner_radius)
        }
        previewContainer.background = backgroundDrawable
    }

    /**
     * The delayed task reads binding? so it does nothing if the view is gone; onDestroyView also
     * removes it.
     */
    private fun hidePreviewDelayed() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            binding?.previewCard?.fadeOut()
        }, 200)
    }

    /**
     * Same pattern as the next two toggles: restore from a mode-specific key defaulting to true,
     * then write each change.
     */
    private fun setupAutoPlay() {
        b.switchAutoPlay.isChecked = sPref.getBoolean(autoplayKey(), true)
        b.switchAutoPlay.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            sPref.edit()
                .putBoolean(autoplayKey(), isChecked)
                .apply()
        }
    }

    private fun setupBackgroundVideo() {
        b.switchBackgroundVideo.isChecked = sPref.getBoolean(getBackgroundVideoKey(), true)
        b.switchBackgroundVideo.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            sPref.edit()
                .putBoolean(getBackgroundVideoKey(), isChecked)
                .apply()
        }
    }

    private fun setupShowActionName() {
        b.switchShowActionName.isChecked = sPref.getBoolean(getShowActionNameKey(), true)
        b.switchShowActionName.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            sPref.edit()
                .putBoolean(getShowActionNameKey(), isChecked)
                .apply()
        }
    }

    /**
     * Any stored code outside the four handled ones checks the system button.
     */
    private fun setupLanguage() {
        val savedLocaleCode = LocaleContextWrapper.getLanguage(requireContext())
        b.rgLanguage.check(
            when (savedLocaleCode) {
                "sys" -> b.rbLanguageSystem.id
                "en" -> b.rbLanguageEn.id
                "ru" -> b.rbLanguageRu.id
                "uk" -> b.rbLanguageUk.id
                else -> b.rbLanguageSystem.id
            }
        )

        b.rgLanguage.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            val language = when (checkedId) {
                b.rbLanguageSystem.id -> "sys"
                b.rbLanguageEn.id -> "en"
                b.rbLanguageRu.id -> "ru"
                b.rbLanguageUk.id -> "uk"
                else -> "sys"
            }

            // The loading state is set and the language stored before recreate() rebuilds the
            // activity and this fragment with it.
            viewModel.startLoading()
            LocaleContextWrapper.setLanguage(requireContext(), language)

            requireActivity().recreate()
        }
    }

    /**
     * Preferences are opened here so they exist before onViewCreated runs the setup methods.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
    }

    /**
     * The main binding must exist before the info layout is inflated into b.dock. Brand colors are
     * applied before any listener is attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProfileSettingsBinding.inflate(inflater, container, false)
        _binding = FragmentProfileInfoBinding.inflate(inflater, b.dock, true)

        applyBrandColors()

        return b.root
    }

    /**
     * Pending preview posts are cleared first, then both bindings are dropped so no view is held
     * past the view lifecycle.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        binding = null

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Left and right moves do not search for a next focus inside the dock
        b.dock.setOnFocusSearchListener { focused, direction ->
            if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
                // FocusFinder searches only inside the dock, so up and down moves return null at
                // the dock's edges instead of a view outside it.
                FocusFinder.getInstance().findNextFocus(b.dock as ViewGroup?, focused, direction)
            } else {
                null
            }
        }

        b.dock.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            override fun onRequestChildFocus(child: View, focused: View) {}
            // Focus entering the dock always lands on rbStartupHome, whatever the direction.
            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                return b.rbStartupHome.requestFocus(direction, previouslyFocusedRect)
            }
        })

        // Each setup restores its control before attaching its listener, so none of them writes
        // during setup.
        setupStartupScreen()
        setupLanguage()
        setupSubprofileSwitch()
        setupBackgroundVideo()
        setupShowActionName()
        setupAutoPlay()

        // The name joins Build.MANUFACTURER with KidsMode.defaultDeviceName; the four values below
        // show yes or no labels.
        infoBinding.deviceName.text = "${Build.MANUFACTURER} ${KidsMode.defaultDeviceName}"
        infoBinding.hdrValue.text = answerText(KidsMode.isHdrSupported())
        infoBinding.uhdValue.text = answerText(KidsMode.isUhdSupported())
        infoBinding.hevcValue.text = answerText(KidsMode.isHevcSupported())
        infoBinding.dolbyValue.text = answerText(KidsMode.isDolbySupported())

        // When set, focus starts on the system-language button.
        if (focusFirstItem) {
            b.rbLanguageSystem.requestFocus()
        }

        // The observer is tied to viewLifecycleOwner, so it stops with the view. Failures only
        // show a toast, Success rebuilds the theme group, and other states are ignored.
        viewModel.refreshSchemes()
        viewModel.schemesLiveData.observe(viewLifecycleOwner) { res: Resource<List<ColorScheme>> ->
            when (res) {
                is Resource.Failure -> {
                    Toast.makeText(requireContext(), "Schmes error: ${res.error.message}", Toast.LENGTH_SHORT).show()
                }
                is Resource.Success -> {
                    Logger.log("observe Schemes")
                    setupThemes(res.data)
                }
                else -> {}
            }
        }

        // Whenever the dock itself gains focus, it is passed on to rbStartupHome.
        b.dock.setOnFocusChangeListener { _, hasFocus ->
            Logger.log("dock focused $hasFocus")
            if (hasFocus) {
                requestDockFocus()
            }
        }
        // Kids mode relabels the home startup option.
        if (isKidsMode()) {
            b.rbStartupHome.setText(R.string.kids_start_screen)
        }
    }

    /**
     * Safe to call when no view exists; binding?.let skips the request then.
     */
    fun requestDockFocus() {
        binding?.let {
            it.rbStartupHome.requestFocus()
        }
    }
}
