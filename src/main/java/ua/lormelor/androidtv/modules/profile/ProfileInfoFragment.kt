/*
 * Shows the signed-in user's avatar and a one-line caption on an action card, and wires up the
 * card's footer row and two buttons. onCreateView fills the card from the login view model and,
 * when hosted by ProfileLoginActivity, centres the header. onViewCreated then attaches click,
 * focus and focus-search handlers and tints the controls with the theme's primary colour. The
 * footer row asks the device-limit view model to recheck devices, the second button logs out and
 * then notifies the listener, and the first button only notifies it.
 */
package ua.lormelor.androidtv.modules.profile

import android.graphics.Color
import android.os.Bundle
import android.view.FocusFinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import ua.lormelor.common.viewmodels.DeviceLimitViewModel
import ua.lormelor.common.viewmodels.LoginViewModel
import connection.ThemeConfig
import ui.DrawableFactory
import ui.binding.ActionCardBinding
import ui.dpToPx
import ui.loadCircleImage

class ProfileInfoFragment : HiltProfileInfoFragment() {
    private var _binding: ActionCardBinding? = null

    private var listener: ProfileActionListener? = null

    /**
     * Throws IllegalStateException while _binding is null, for example if focusPrimaryButton runs
     * before onCreateView.
     */
    private val binding: ActionCardBinding
        get() = checkNotNull(_binding)

    /**
     * activityViewModels shares these instances with the host activity, so the profile read here
     * and the logout below act on the activity's state.
     */
    private val loginViewModel by activityViewModels<LoginViewModel>()
    private val deviceLimitViewModel by activityViewModels<DeviceLimitViewModel>()

    private fun refreshDeviceLimit() {
        // With no profile this does nothing; a profile with a null jwt is checked with an empty
        // string.
        val profile = loginViewModel.userProfile ?: return

        deviceLimitViewModel.checkDevicesByToken(profile.jwt ?: "")
    }

    private fun findNextFocusView(focused: View, dir: Int): View? {
        // Restricts the search to contentLayout, so D-pad moves only pick views inside it;
        // FocusFinder returns null when it finds no candidate there.
        return FocusFinder.getInstance().findNextFocus(binding.contentLayout, focused, dir)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = ActionCardBinding.inflate(inflater, container, false)

        loginViewModel.userProfile?.let { profile ->
            profile.user?.let { user ->
                user.avatar?.let { avatar ->
                    val imageView = binding.image

                    imageView.loadCircleImage(avatar)
                }

                // First non-empty of name, phone, e-mail, then a positive id
                var caption: CharSequence? = null
                if (user.name != null && user.name.isNotEmpty()) {
                    caption = user.name
                } else if (user.phone != null && user.phone.isNotEmpty()) {
                    caption = user.phone
                } else if (user.email != null && user.email.isNotEmpty()) {
                    caption = user.email
                } else if (user.id > 0) {
                    caption = user.id.toString()
                }

                binding.captionText.text = caption ?: ""
            }
        }

        if (activity is ProfileLoginActivity) {
            val title = binding.head
            // The cast requires the header's parent to be a LinearLayout, otherwise a
            // ClassCastException is thrown.
            val titleLayoutParams = title.getLayoutParams() as LinearLayout.LayoutParams

            titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
            // dpToPx converts 56 dp to pixels for the current screen density.
            titleLayoutParams.topMargin = dpToPx(56)

            title.setLayoutParams(titleLayoutParams)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding

        binding.contentLayout.setOnFocusSearchListener { focused: View, dir: Int ->
            findNextFocusView(
                    focused,
                    dir
            )
        }

        binding.footerRow.setOnClickListener { v: View? -> onRefreshClick(v) }
        // The caption uses onPrimaryColor while the footer row has focus and reverts to white when
        // it loses focus.
        binding.footerRow.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            this.onButtonFocusChanged(
                    v,
                    hasFocus
            )
        }

        binding.firstButton.setOnClickListener { v: View? -> onBackClick(v) }
        binding.secondButton.setOnClickListener { v: View? -> onConfirmClick(v) }

        val brandColor = ThemeConfig.primaryColor

        binding.footerRow
            .setBackground(
                DrawableFactory.createLayerColorSelector(
                        brandColor,
                        requireContext()
                )
            )
        binding.firstButton.setBrandColor(brandColor)
        binding.secondButton.setBrandColor(brandColor)
    }

    private fun onRefreshClick(v: View?) {
        refreshDeviceLimit()
    }

    private fun onButtonFocusChanged(v: View?, hasFocus: Boolean) {
        val binding = binding

        binding.captionText.setTextColor(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
    }

    private fun onBackClick(v: View?) {
        listener?.onBack()
    }

    private fun onConfirmClick(v: View?) {
        // Logout runs before the listener is called; if no listener is set, only the logout
        // happens.
        loginViewModel.logout()
        listener?.onConfirm()
    }

    /**
     * Needs the view to exist, because it reads binding.
     */
    fun focusPrimaryButton() {
        binding.footerRow.requestFocus()
    }

    /**
     * Callbacks are skipped while no listener is set; a later call replaces the earlier listener.
     */
    fun setListener(listener: ProfileActionListener) {
        this.listener = listener
    }

    interface ProfileActionListener {
        fun onConfirm()
        fun onBack()
    }
}
