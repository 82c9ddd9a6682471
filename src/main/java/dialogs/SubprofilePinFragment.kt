/*
 * Dialog fragment with two themed panels and a toggle that switch KidsMode on or off, checked
 * against an adult pin read from preferences. The value panel leaves KidsMode: it opens
 * PinFragment when a pin is stored, and otherwise saves the flag as false. Outside KidsMode, the
 * value panel only runs the dismiss callback. The title panel enters KidsMode using the reverse
 * checks. Saving calls LocaleContextWrapper.saveFlag and then AppEventBus.postRecreate. Every
 * panel click dismisses the fragment afterwards. The toggle stores the inverse of its checked
 * state as the show_subprofile_selection preference.
 */
package dialogs

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import connection.AppEventBus
import connection.LocaleContextWrapper
import connection.ThemeConfig
import api.KidsMode
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ui.DrawableFactory
import ui.binding.SettingsItemBinding
import ui.getPreferences

class SubprofilePinFragment : DialogFragment() {
    private val viewModel by activityViewModels<MainViewModel>()
    private lateinit var binding: SettingsItemBinding
    /**
     * Runs from onCancel and from the click branches that leave the mode unchanged; a plain
     * dismiss() does not reach onCancel, so it does not run from the mode-changing branches.
     */
    private var onDismissCallback: (() -> Unit)? = null

    private fun binding() = binding // Shorthand for the view binding

    private fun onPinButtonClick(view: View) {
        // In kids mode - ask for the adult pin or leave kids mode, otherwise just notify the callback
        if (KidsMode.isKidsMode()) {
            // `?: ""` folds a null stored value into the empty case, and an empty string counts as
            // no pin.
            val pin = getPreferences().getString("ua.lormelor.androidtv.settings.adult_pin", "") ?: ""
            if (pin.isNotEmpty()) {
                // Pin for adult mode is set - open pin dialog
                PinFragment().show(requireActivity().supportFragmentManager, null)
            } else {
                // Pin isn't set - leave kids mode immediately
                saveSubprofileSetting(false)
            }
        } else {
            // Not in kids mode - notify the callback
            onDismissCallback?.invoke()
        }
        // Runs after every branch. PinFragment goes to the activity's fragment manager, not this
        // fragment's child manager, so dismissing here does not remove it.
        dismiss()
    }

    private fun onPinButtonFocusChange(view: View, hasFocus: Boolean) {
        // The focused panel tints its value text and arrow with ThemeConfig.onPrimaryColor, and an
        // unfocused panel uses white.
        val color = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
        binding().valueText.setTextColor(color)
        binding().arrowImage.setColorFilter(color)
    }

    private fun onSubprofileButtonClick(view: View) {
        // In kids mode - just notify the callback, otherwise enter kids mode
        if (KidsMode.isKidsMode()) {
            onDismissCallback?.invoke()
        } else {
            // Not in kids mode - ask for a pin first if none is set and asking is enabled
            val pin = getPreferences().getString("ua.lormelor.androidtv.settings.adult_pin", "") ?: ""
            // Defaults to true, so with no pin and the key never written PinFragment is shown;
            // with pin "1234" KidsMode is entered directly, whatever this flag holds.
            val showParentalPinInput = getPreferences().getBoolean("lormelor.show_subprofile_input_pin", true)
            if (pin.isEmpty() && showParentalPinInput) {
                PinFragment().show(requireActivity().supportFragmentManager, null)
            } else {
                // Enter kids mode
                saveSubprofileSetting(true)
            }
        }
        dismiss()
    }

    private fun onSubprofileButtonFocusChange(view: View, hasFocus: Boolean) {
        val color = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
        binding().titleText.setTextColor(color)
        binding().iconImage.setColorFilter(color)
    }

    private fun onSubprofileToggleChanged(view: CompoundButton, isChecked: Boolean) {
        // Inverted on purpose to match the setup in onViewCreated: checked writes false, and
        // unchecked writes true.
        getPreferences().edit().putBoolean("ua.lormelor.androidtv.settings.show_subprofile_selection", !isChecked).apply()
    }

    private fun saveSubprofileSetting(enable: Boolean) {
        // The flag is saved before recreation is posted, so the rebuilt screens read the new
        // value.
        LocaleContextWrapper.saveFlag(requireContext(), enable)
        AppEventBus.postRecreate()
    }

    /* Dialog methods */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate settings layout
        binding = SettingsItemBinding.inflate(inflater)
        return binding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set button backgrounds and listeners
        binding().valuePanel.background = DrawableFactory.createLayerColorSelector(ThemeConfig.primaryColor, requireContext())
        binding().titlePanel.background = DrawableFactory.createLayerColorSelector(ThemeConfig.primaryColor, requireContext())
        binding().valuePanel.setOnClickListener { onPinButtonClick(it) }
        binding().valuePanel.setOnFocusChangeListener { v, hasFocus -> onPinButtonFocusChange(v, hasFocus) }
        binding().titlePanel.setOnClickListener { onSubprofileButtonClick(it) }
        binding().titlePanel.setOnFocusChangeListener { v, hasFocus -> onSubprofileButtonFocusChange(v, hasFocus) }
        // In KidsMode, initial focus goes to the title panel; otherwise it goes to the value
        // panel.
        if (KidsMode.isKidsMode()) {
            binding().titlePanel.requestFocus()
        } else {
            binding().valuePanel.requestFocus()
        }
        // Setup toggle
        binding().toggleSwitch.isChecked = !getPreferences().getBoolean("ua.lormelor.androidtv.settings.show_subprofile_selection", true)
        // The listener is attached after isChecked is set, so the initial assignment does not
        // write the preference back.
        binding().toggleSwitch.setOnCheckedChangeListener { button, isChecked -> onSubprofileToggleChanged(button, isChecked) }
    }

    /**
     * Applies the same dialog style the Dialog-based classes in this package pass to their
     * constructors.
     */
    override fun getTheme() = R.style.AppTheme_Dialog
    override fun onCancel(dialog: DialogInterface) {
        // The callback runs before the base class handles the cancel.
        onDismissCallback?.invoke()
        super.onCancel(dialog)
    }

    /**
     * Must be set before the user acts for the callback branches to notify anyone; null turns
     * notification off.
     */
    fun setOnDismissCallback(callback: (() -> Unit)?) {
        onDismissCallback = callback
    }
}
