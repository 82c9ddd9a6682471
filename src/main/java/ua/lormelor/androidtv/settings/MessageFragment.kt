/*
 * Guided step for a plain notice: the guidance is built from two argument strings, a single OK
 * action is offered, and clicking it finishes the hosting activity.
 */
package ua.lormelor.androidtv.settings

import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

/**
 * Shows the title and message given under arg_title and arg_message; OK closes the screen.
 */
class MessageFragment : GuidedStepSupportFragment() {
    /**
     * With no arguments set, both strings are null and the guidance shows no text.
     */
    override fun onCreateGuidance(savedInstanceState: Bundle?) = GuidanceStylist.Guidance(
        arguments?.getString("arg_title"), arguments?.getString("arg_message"), null, null
    )

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        actions.add(GuidedAction.Builder(requireContext()).clickAction(GuidedAction.ACTION_ID_OK).build())
    }

    /**
     * Only one action exists, so the clicked action is not checked.
     */
    override fun onGuidedActionClicked(action: GuidedAction) {
        requireActivity().finish()
    }
}
