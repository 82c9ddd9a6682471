/*
 * Shows a dialog that lists referral values through InvitedFriendsAdapter, with focus starting on
 * the close button. After the list has laid out, each of its children is made focusable and given
 * a white stroke selector background so focus can move between entries. Back dismisses only when
 * the close button already has focus; otherwise it sends focus there first.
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
import ui.binding.DialogReferralsBinding
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsUserReferrerProgramFragment.InvitedFriendsAdapter
import ui.DrawableFactory

/**
 * The referral list is held in the fragment arguments, which a dialog that the system restores gets back.
 */
class ReferralsDialogFragment2() : DialogFragment() {
    /**
     * Stores the list as a long array under "referrals"; when the no-argument constructor is used
     * on its own, arguments stay unset and reading referrals throws.
     */
    constructor(referrals: List<Long>) : this() {
        arguments = bundleOf("referrals" to referrals.toLongArray())
    }

    /**
     * Read again from the arguments on each access and turned back into a list.
     */
    private val referrals get() = requireArguments().getLongArray("referrals")!!.toList()
    private var binding: DialogReferralsBinding? = null
    private val requireBinding get() = binding!!

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    private fun setChildrenFocusable() {
        // Returns early if the view was destroyed before the posted call ran.
        val list = binding?.list ?: return

        // Covers only the children the list holds when this runs, as counted by childCount.
        for (i in 0 until list.childCount) {
            binding?.list?.getChildAt(i)?.apply {
                isFocusable = true
                background = DrawableFactory.instance.createStrokeSelectorFifth(Color.WHITE, requireContext())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogReferralsBinding.inflate(inflater)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.close.setOnClickListener(this::dismissOnClick)
        requireBinding.list.adapter = InvitedFriendsAdapter(referrals)
        // Posted so the list has created its children before they are made focusable.
        requireBinding.list.post { setChildrenFocusable() }
        requireBinding.close.requestFocus()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), R.style.AppTheme_DialogTheme) {
            override fun onBackPressed() {
                if (requireBinding.close.hasFocus()) {
                    dismiss()
                } else {
                    requireBinding.close.requestFocus()
                }
            }
        }
    }
}
