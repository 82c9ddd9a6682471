/*
 * Shows one promotion, fetched by id from the view model shared with the host activity, as a
 * full-screen dialog. onViewCreated collects the promotion's Resource stream and switches between
 * loading, error and content states, and on success bindPromotion fills the views and wires the
 * action and info buttons. When the description does not fit, it becomes focusable and opens its
 * full text in a separate dialog. The custom dialog's back handling moves focus toward the back
 * button before it dismisses. The binding exists only between onCreateView and onDestroyView.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import ui.binding.RoundButtonBinding
import dialogs.ActionDialog
import dialogs.TextDialog
import kotlinx.coroutines.launch
import logging.Logger.log as logString
import connection.Resource
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.promotions.Promotion
import ui.DrawableFactory
import ui.hide
import ui.isEllipsized
import ui.loadImageSimple
import ui.makeVisible

class PromotionsActionDetailFragment() : DialogFragment() {
    /**
     * Callers use this constructor, while the system recreates the fragment through the
     * no-argument primary one.
     */
    constructor(promotionId: Int) : this() {
        arguments = bundleOf("promotion_id" to promotionId)
    }

    /** Kept in the arguments, which a dialog that the system restores gets back. */
    private val promotionId get() = requireArguments().getInt("promotion_id")

    /**
     * Scoped to the host activity, so this dialog gets the same PromotionsViewModel instance as
     * the activity rather than its own.
     */
    private val viewModel: PromotionsViewModel by activityViewModels()
    private var binding: RoundButtonBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, including from a click or posted
     * callback that runs after the view is gone.
     */
    private val requireBinding: RoundButtonBinding
        get() = binding!!

    private fun bindPromotion(promotion: Promotion): Unit = with(requireBinding) {
        logString(promotion.toString())

        image.loadImageSimple(promotion.image ?: "")

        footerText.text = promotion.title

        // The description falls back to the condition text when the promotion has none, and to
        // no text when it has neither.
        description.text = Html.fromHtml(promotion.description ?: promotion.condition ?: "")

        // actionButton wins when present, and buttonName is shown only when it is null.
        button.text = promotion.actionButton ?: promotion.buttonName

        // The info button is shown only for a non-empty condition, and tapping it shows the
        // condition as a dialog title.
        if (promotion.condition.isNullOrEmpty()) {
            buttonInfo.hide()
        } else {
            buttonInfo.makeVisible()
            buttonInfo.setOnClickListener {
                ActionDialog(requireContext())
                    .setTitle(promotion.condition ?: "")
                    // string resource id of the dialog button
                    .addButtonRes(2131886173)
                    .show()
            }
        }

        // Assumes the host activity is a PromotionsActivity, and a missing action is passed on as
        // an empty string.
        button.setOnClickListener {
            (requireActivity() as PromotionsActivity).handleAction(promotion.action ?: "")
        }

        //This block allows to focus on description and let read to user it if there is no place on screen
        description.post {
            // Posting defers the check until after layout, because before that the text has not
            // been measured and cannot report truncation.
            if (requireBinding.description.isEllipsized()) {
                requireBinding.description.apply {
                    background = DrawableFactory.instance.createStrokeSelectorFifth(Color.WHITE, requireContext())
                    isFocusable = true
                    isFocusableInTouchMode = true
                    nextFocusUpId = requireBinding.backButton.id
                    nextFocusDownId = requireBinding.button.id
                    nextFocusRightId = requireBinding.buttonInfo.id
                    nextFocusLeftId = requireBinding.backButton.id
                    setOnClickListener {
                        TextDialog(requireContext(), requireBinding.description.text.toString()).show()
                    }
                }
                // Reroutes the neighbours so D-pad down from the back button and up from the
                // action button land on the description instead of skipping over it.
                requireBinding.backButton.nextFocusDownId = requireBinding.description.id
                requireBinding.button.nextFocusUpId = requireBinding.description.id
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RoundButtonBinding.inflate(inflater)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.backButton.setOnClickListener {
            dismiss()
        }

        lifecycleScope.launch {
            // Each emission replaces the visible state: Loading hides both error and content,
            // Failure shows the exception message, and Success shows the content.
            viewModel.getPromotion(promotionId).collect {
                when (it) {
                    is Resource.Failure -> {
                        requireBinding.loading.setLoading(false)
                        requireBinding.error.makeVisible()
                        requireBinding.groupUi.hide()
                        requireBinding.error.text = it.exception.message
                    }
                    is Resource.Loading -> {
                        requireBinding.loading.setLoading(true)
                        requireBinding.error.hide()
                        requireBinding.groupUi.hide()
                    }
                    is Resource.Success -> {
                        requireBinding.loading.setLoading(false)
                        requireBinding.error.hide()
                        requireBinding.groupUi.makeVisible()
                        bindPromotion(it.data)
                        // Focus is put on the action button after every successful bind, so a
                        // repeated Success emission moves it back there.
                        requireBinding.button.requestFocus()
                    }
                }
            }
        }
    }

    // style resource id of the dialog theme
    override fun getTheme() = 2131951982

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the same theme id that getTheme returns.
        return object : Dialog(requireContext(), 2131951982) {
            /**
             * Back dismisses only when the back button has focus. From the action button with a
             * truncated description, the first press moves to the description, the second to the
             * back button, and the third dismisses.
             */
            override fun onBackPressed() {
                if (requireBinding.backButton.hasFocus()) {
                    dismiss()
                } else if (requireBinding.description.isEllipsized() && requireBinding.button.hasFocus()) {
                    requireBinding.description.requestFocus()
                } else {
                    requireBinding.backButton.requestFocus()
                }
            }
        }
    }
}
