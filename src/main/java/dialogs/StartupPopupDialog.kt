/*
 * Shows startup popups one page at a time, each with an image and up to two action buttons, and
 * reports shows, action clicks and closes to a StartupPopupListener. currentIndex is the page on
 * screen and lastShownIndex is the furthest page reached. showNextPopup and showPreviousPopup
 * clamp the index and call showCurrentPopup, which redraws the page and rewires both buttons.
 * Paging comes from the arrow views, from D-pad left and right on the navigation view through the
 * frame's focus-search hook, and from the back key. Focus moves to a button 300 ms after show(),
 * and the binding is released on detach, so that delayed step checks for the binding first.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.PopupAction
import ua.lormelor.common.models.StartupPopup
import ui.DrawableFactory
import ui.binding.BannersBinding
import ui.hide
import ui.loadImageSimple
import ui.makeVisible

class StartupPopupDialog(
    context: Context,
    private val popups: List<StartupPopup>,
    private val interaction: StartupPopupListener
) : Dialog(context, R.style.DialogTheme) {

    private var currentIndex: Int = 0
    /**
     * Highest index displayed so far. It starts at -1 so that the first showCurrentPopup counts,
     * and it gates onPopupShown so each popup is reported once.
     */
    private var lastShownIndex = -1
    private var _binding: BannersBinding? = null
    /**
     * Throws if read after onDetachedFromWindow clears _binding; only focusFirstButton checks
     * _binding first.
     */
    private val binding get() = _binding!!

    init {
        _binding = BannersBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        binding.background.setOnClickListener(this::onDismissClick)
        binding.left.setOnClickListener(this::onPreviousClick)
        binding.right.setOnClickListener(this::onNextClick)

        // With no popups, the dialog dismisses itself during construction and nothing is rendered.
        if (popups.isEmpty())
            dismiss()

        if (popups.size > 1) {
            binding.right.makeVisible()
            binding.left.makeVisible()
            binding.navigation.makeVisible()
            binding.dots.makeVisible()
            binding.dots.setDotCount(popups.size)
        } else {
            binding.right.hide()
            binding.left.hide()
            binding.dots.hide()
            binding.navigation.hide()
        }

        binding.navigation.setOnFocusChangeListener(this::onNavigationFocusChanged)
        binding.right.isFocusable = popups.size > 1

        // With several popups, moving up from either button or down from the background lands on
        // the navigation view. With one popup that view is hidden, so the focus chain skips it.
        if (popups.size > 1) {
            binding.firstButton.nextFocusUpId = binding.navigation.id
            binding.secondButton.nextFocusUpId = binding.navigation.id
            binding.background.nextFocusDownId = binding.navigation.id
        } else {
            binding.firstButton.nextFocusUpId = binding.background.id
            binding.secondButton.nextFocusUpId = binding.background.id
            binding.background.nextFocusDownId = binding.firstButton.id
        }

        val focusSearch = FocusFinder.getInstance()
        // Every focus search inside the frame passes through onFocusSearch.
        binding.frame.setOnFocusSearchListener { focused, direction ->
            onFocusSearch(focusSearch, focused, direction)
        }

        // Инициализируем popup
        if (popups.isNotEmpty())
            showCurrentPopup()

        binding.firstButton.setBrandColor(ThemeConfig.primaryColor)
        binding.secondButton.setBrandColor(ThemeConfig.primaryColor)
        binding.background.background =
            DrawableFactory.createColorSelector(ThemeConfig.primaryColor, context)
    }

    private fun onDismissClick(dialogInterface: View) {
        notifyPopupClosed()
        dismiss()
    }

    private fun onPreviousClick(widget: View) {
        showPreviousPopup()
    }

    private fun onNextClick(view: View) {
        showNextPopup()
    }

    private fun onNavigationFocusChanged(view: View, hasFocus: Boolean) {
        updateNavigationArrows()
    }

    private fun onFocusSearch(focusSearch: FocusFinder, view: View, i: Int): View? {
        // Always returns the normal next-focus target. Paging is a side effect, happening only
        // when the focused view is tagged navigation and the direction is left or right, so the
        // D-pad pages while the navigation view holds focus.
        val result = focusSearch.findNextFocus(binding.frame, view, i)
        if (view.tag == "navigation") {
            when (i) {
                View.FOCUS_LEFT -> {
                    showPreviousPopup()
                }

                View.FOCUS_RIGHT -> {
                    showNextPopup()
                }
            }
        }
        return result
    }

    private fun showPreviousPopup() {
        // Decrements, then clamps: at index 0 the index goes to -1, is reset to 0, and nothing is
        // redrawn.
        if (--currentIndex < 0) {
            currentIndex = 0
        } else {
            showCurrentPopup()
        }
    }

    private fun notifyPopupClosed() {
        // Reports the furthest popup reached, not the current one. If nothing has been shown yet,
        // lastShownIndex is -1 and nothing is reported.
        val currentPopup = popups.getOrNull(lastShownIndex) ?: return
        interaction.onPopupClosed(currentPopup)
    }

    private fun showNextPopup() {
        // With 3 popups at index 2, the index becomes 3, is reset to 2, and the page is not
        // redrawn.
        if (++currentIndex >= popups.size) {
            currentIndex = popups.size - 1
        } else {
            showCurrentPopup()
        }
    }

    /**
     * Runs on a delay after show(), so the binding may already be released. Focus goes to
     * whichever action exists on popups[0], or to the next button when several popups are shown,
     * otherwise the dialog is dismissed.
     */
    private fun focusFirstButton() {
        if (_binding == null) {
            dismiss()
        } else if (popups.isEmpty()) {
            dismiss()
        } else if (popups[0].firstAction != null) {
            binding.firstButton.requestFocus()
        } else if (popups[0].secondAction != null) {
            binding.secondButton.requestFocus()
        } else if (popups.size > 1) {
            binding.firstButton.requestFocus()
        } else {
            dismiss()
        }
    }

    private fun showCurrentPopup() {
        val popup = popups[currentIndex]

        binding.image.loadImageSimple(popup.image)

        val action1 = popup.firstAction
        val action2 = popup.secondAction

        binding.firstButton.text = action1?.title
        binding.secondButton.text = action2?.title

        // Listeners are replaced on every redraw and capture this popup and its actions, so a
        // click always acts on the page being shown.
        binding.firstButton.setOnClickListener {
            onFirstActionClick(action1, popup, it)
        }
        binding.secondButton.setOnClickListener {
            onSecondActionClick(action2, popup, it)
        }

        // Visibility follows which actions exist. A lone visible button points its right or left
        // focus at itself, so the D-pad cannot move sideways off it.
        if (action1 != null && action2 != null) {
            binding.firstButton.makeVisible()
            binding.secondButton.makeVisible()
            binding.firstButton.nextFocusRightId = binding.secondButton.id
            binding.secondButton.nextFocusLeftId = binding.firstButton.id
        } else if (action1 != null) {
            binding.firstButton.makeVisible()
            binding.secondButton.hide()
            binding.firstButton.nextFocusRightId = binding.firstButton.id
        } else if (action2 != null) {
            binding.firstButton.hide()
            binding.secondButton.makeVisible()
            binding.secondButton.nextFocusLeftId = binding.secondButton.id
        } else if (popups.size > 1) {
            binding.firstButton.makeVisible()
            binding.secondButton.hide()
            binding.firstButton.setText(R.string.next)
            binding.firstButton.nextFocusRightId = binding.firstButton.id
            binding.firstButton.setOnClickListener(this::onSingleNextClick)
        } else {
            binding.firstButton.hide()
            binding.secondButton.hide()
        }

        if (popups.size > 1)
            binding.dots.setBannerIdx(currentIndex)

        updateNavigationArrows()

        // Going back and forward again does not report a page twice: after pages 0, 1 and 2,
        // returning to 1 leaves lastShownIndex at 2.
        if (currentIndex > lastShownIndex) {
            lastShownIndex = currentIndex
            interaction.onPopupShown(popup)
        }
    }

    private fun onFirstActionClick(action: PopupAction?, currentPopup: StartupPopup, button: View) {
        if (action != null) {
            // Any non-empty link other than the next scheme goes to the listener, and the dialog
            // stays open if the link contains auth. A next or empty link advances, or dismisses on
            // the last popup. A null action does nothing.
            if ((action.link != "lormelor://next") && action.link.isNotEmpty()) {
                interaction.onActionClicked(currentPopup, action)
                if (!action.link.contains("auth"))
                    dismiss()
            } else {
                if (currentIndex < popups.size - 1)
                    showNextPopup()
                else
                    dismiss()
            }
        }
    }

    private fun onSecondActionClick(action: PopupAction?, currentPopup: StartupPopup, button: View) {
        if (action != null) {
            // A forwarded action always dismisses here. The auth check applies only to a next or
            // empty link on the last popup, where it keeps the dialog open.
            if ((action.link != "lormelor://next") && action.link.isNotEmpty()) {
                interaction.onActionClicked(currentPopup, action)
                dismiss()
            } else {
                if (currentIndex < popups.size - 1) {
                    showNextPopup()
                } else {
                    if (!action.link.contains("auth"))
                        dismiss()
                }
            }
        }
    }

    private fun onSingleNextClick(button: View) {
        showNextPopup()
    }

    private fun updateNavigationArrows() {
        // Arrows show only while the navigation view has focus: on the first page only the right
        // arrow, on the last page only the left, and both in between.
        if (binding.navigation.hasFocus()) {
            if (currentIndex == 0) {
                binding.left.hide()
                binding.right.makeVisible()
            } else if (currentIndex == popups.size - 1) {
                binding.left.makeVisible()
                binding.right.hide()
            } else {
                binding.left.makeVisible()
                binding.right.makeVisible()
            }
        } else {
            binding.left.hide()
            binding.right.hide()
        }
    }

    override fun onBackPressed() {
        // Back steps to the previous popup. Only on the first page does it report a close and
        // dismiss.
        if (currentIndex == 0) {
            notifyPopupClosed()
            dismiss()
        } else
            showPreviousPopup()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the binding lets the delayed focus step tell that the dialog is gone.
        _binding = null
    }

    override fun show() {
        super.show()

        val handler = Handler(Looper.getMainLooper())
        // Focus is placed 300 ms after showing. By then the dialog may be detached, which
        // focusFirstButton checks.
        handler.postDelayed({
            focusFirstButton()
        }, 300)
    }

    interface StartupPopupListener {
        fun onPopupShown(popup: StartupPopup)

        fun onActionClicked(popup: StartupPopup, action: PopupAction)

        fun onPopupClosed(popup: StartupPopup)
    }
}
