/*
 * Shows the signed-in user's profile card on a TV screen and lets the user switch between kids and
 * main mode, log out or open settings. `onViewCreated` fills the card from `viewModel.user` once
 * and wires the listeners. Mode-dependent texts and images are refreshed only when
 * `appRepo.updateState` emits a `Resource.Success`. A mode switch either opens a `PinFragment` or
 * updates the locale for the new mode and posts a recreate event. Vertical focus movement is kept
 * inside the content layout.
 */
package ua.lormelor.androidtv.modules.profile

import android.graphics.Color
import android.os.Bundle
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import ui.binding.CardPanelBinding
import connection.AppEventBus
import connection.LocaleContextWrapper
import connection.ThemeConfig
import connection.Resource
import dialogs.PinFragment
import api.KidsMode
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import ua.lormelor.androidtv.R
import ua.lormelor.common.viewmodels.LoginViewModel
import ui.DrawableFactory
import ui.getMainActivity
import ui.getPreferences
import ui.hide
import ui.loadCircleImage
import ui.makeVisible

class ProfileProfileFragment : InjectableSecurityFragment() {
    private var binding: CardPanelBinding? = null
    /**
     * Throws if used outside the window from `onCreateView` to `onDestroyView`, because `binding`
     * is null there.
     */
    private val getBinding: CardPanelBinding get() = binding!!

    private val viewModel: LoginViewModel by activityViewModels()

    /**
     * The locale update has to happen before the recreate event is posted, so that anything
     * rebuilt from that event reads the new mode.
     */
    private fun applyKidsMode(mode: Boolean) {
        LocaleContextWrapper.updateLocale(requireContext(), mode)
        AppEventBus.postRecreate()
    }

    private fun switchToKids() {
        Logger.log("toKids")
        // The PIN dialog opens only when no adult PIN is stored and the show-input preference is
        // true (it defaults to true). With a stored PIN, or with the preference off, kids mode is
        // applied right away.
        val pin = getPreferences().getString("ua.lormelor.androidtv.settings.adult_pin", "")
        val showPinInput = getPreferences().getBoolean("lormelor.show_subprofile_input_pin", true)
        if (pin.isNullOrEmpty() && showPinInput) {
            PinFragment().show(requireActivity().supportFragmentManager, null)
        } else {
            applyKidsMode(true)
        }
    }

    private fun switchToMain() {
        Logger.log("toMain")
        val pin = getPreferences().getString("ua.lormelor.androidtv.settings.adult_pin", "")
        // Going back to main mode is the reverse case: a stored PIN opens the dialog, and an empty
        // or missing PIN switches straight away.
        if (!pin.isNullOrEmpty()) {
            PinFragment().show(requireActivity().supportFragmentManager, null)
        } else {
            applyKidsMode(false)
        }
    }

    private fun updateProfileView() {
        // In kids mode the exit button is hidden and the avatar is shown, or the kids illustration
        // when the avatar is null or empty. Main mode always shows the fixed profile drawable.
        if (KidsMode.isKidsMode()) {
            getBinding.yearView.setText(R.string.profile_kids_mode)
            getBinding.btnExit.hide()
            getBinding.genreView.setText(R.string.button_back)
            viewModel.user?.let {
                // Update profile image
                if (it.avatar.isNullOrEmpty()) getBinding.icProfile.setImageResource(R.drawable.illustration_kids_user_icon)
                else getBinding.icProfile.loadCircleImage(it.avatar)
            }
        } else {
            getBinding.yearView.setText(R.string.profile_main_mode)
            getBinding.genreView.setText(R.string.button_kids_mode)
            getBinding.btnExit.makeVisible()

            getBinding.icProfile.setImageResource(R.drawable.h_profile)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardPanelBinding.inflate(inflater)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a user the method stops here, so no fields, flow collection or listeners are set
        // up.
        val user = viewModel.user ?: return

        // The collector is bound to the view lifecycle, so it stops when the view is destroyed and
        // never touches a null binding. Only success states refresh the view; every other state is
        // ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.appRepo.updateState.collectLatest {
                when (it) {
                    is Resource.Success -> {
                        updateProfileView()
                    }
                    else -> {}
                }
            }
        }

        getBinding.castView.text = user.id.toString()
        if (user.name.isNullOrEmpty()) {
            getBinding.ratingView.visibility = View.GONE
            getBinding.summaryView.visibility = View.GONE
        } else {
            getBinding.summaryView.text = user.name
        }
        if (user.email.isNullOrEmpty()) {
            getBinding.titleView.visibility = View.GONE
            getBinding.durationView.visibility = View.GONE
        } else {
            getBinding.durationView.text = user.email
        }

        // The same button toggles the mode. The current kids-mode flag picks the direction each
        // time it is pressed.
        getBinding.buttonsLayout.setOnClickListener {
            when {
                KidsMode.isKidsMode() -> switchToMain()
                else -> switchToKids()
            }
        }

        getBinding.btnExit.setOnClickListener { viewModel.logout() }
        getBinding.secondaryButton.setOnClickListener { getMainActivity().showSettings() }

        getBinding.contentLayout.apply {
            // Returning null for left and right offers no horizontal target from here. Up and down
            // are searched with `FocusFinder` rooted at this layout, so the candidates come only
            // from its descendants.
            setOnFocusSearchListener { focused, direction ->
                if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                    return@setOnFocusSearchListener null
                }

                FocusFinder.getInstance().findNextFocus(
                    this,
                    focused,
                    direction
                )
            }
        }

        getBinding.buttonsLayout.background = DrawableFactory.createLayerColorSelector(ThemeConfig.primaryColor, requireContext())
        getBinding.buttonsLayout.setOnFocusChangeListener { _, hasFocus ->
            val color = (if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
            // The icon is tinted unless kids mode is on and the user has an avatar, which keeps a
            // loaded photo untinted. `user` is the value captured in `onViewCreated`.
            if (!user.hasAvatar() || !KidsMode.isKidsMode()) {
                getBinding.icProfile.setColorFilter(color)
            }
            getBinding.genreView.setTextColor(color)
        }
    }

    fun requestInitialFocus() {
        // Does nothing when no view exists.
        binding?.btnExit?.requestFocus()
    }
}
