/*
 * Shows a list of referrals in a dialog built from ChannelGridBinding and filled by
 * PromotionsFragment2.ReferralsAdapter. The referrals are stored in arguments as a Serializable
 * ArrayList and read back by the getter on each access. onViewCreated tints the logo, makes the
 * back button dismiss, sets the adapter, styles item views in a posted pass after layout, and
 * focuses the back button. onCreateDialog returns a Dialog whose back key moves focus to the back
 * button before it closes.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import connection.ThemeConfig
import ua.lormelor.common.models.promotions.PromoReferral
import ui.DrawableFactory
import ui.binding.ChannelGridBinding

class ReferralsDialogFragment() : DialogFragment() {
    constructor(referrals: List<PromoReferral>) : this() {
        // Copied into an ArrayList so bundleOf can store it as a Serializable.
        arguments = bundleOf("referrals" to ArrayList(referrals))
    }

    /** Kept in the arguments, which a dialog that the system restores gets back. */
    @Suppress("UNCHECKED_CAST")
    private val referrals get() = requireArguments().getSerializable("referrals") as List<PromoReferral>

    private var binding: ChannelGridBinding? = null

    private fun requireBinding(): ChannelGridBinding {
        return binding!!
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun styleReferralItems() {
        // Returns if the view is gone; only views that are children of the grid at this moment get
        // the focusable flag and stroke background.
        with(binding?.grid ?: return) {
            for (i in 0 until childCount) {
                getChildAt(i)?.apply {
                    isFocusable = true
                    background = DrawableFactory.createStrokeSelectorFifth(Color.WHITE, requireContext())
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChannelGridBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().logo.setColorFilter(ThemeConfig.primaryColor)
        requireBinding().back.setOnClickListener {
            onCloseClicked(it)
        }
        with(requireBinding().grid) {
            adapter = PromotionsFragment2.ReferralsAdapter(referrals)
        }

        requireBinding().grid.post {
            styleReferralItems()
        }

        // Focus starts on the back button, so the first back press closes the dialog.
        requireBinding().back.requestFocus()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), 2131951982) {
            // Back first returns focus to the close button, then closes the dialog.
            override fun onBackPressed() {
                if (requireBinding().back.hasFocus()) {
                    dismiss()
                } else {
                    requireBinding().back.requestFocus()
                }
            }
        }
    }
}
