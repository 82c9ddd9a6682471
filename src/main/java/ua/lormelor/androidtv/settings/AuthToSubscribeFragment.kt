/*
 * Guided step that asks for sign-in before a subscription: the guidance shows two string resources
 * as title and description, and two actions are offered. Choosing the OK action starts the profile
 * login activity. Any click, OK or cancel, then finishes the hosting activity.
 */
package ua.lormelor.androidtv.settings

import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity

/**
 * Asks the user to sign in before subscribing: Sign in opens the login screen, Cancel closes.
 */
class AuthToSubscribeFragment : GuidedStepSupportFragment() {
    override fun onCreateGuidance(savedInstanceState: Bundle?) = GuidanceStylist.Guidance(
        getString(R.string.plans_login_your_account1), getString(R.string.plans_login_your_account2), null, null
    )

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        actions.add(GuidedAction.Builder(requireContext()).id(GuidedAction.ACTION_ID_OK).title(R.string.sign_in).build())
        actions.add(GuidedAction.Builder(requireContext()).clickAction(GuidedAction.ACTION_ID_CANCEL).build())
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        if (action.id == GuidedAction.ACTION_ID_OK) {
            startActivity(Intent(requireContext(), ProfileLoginActivity::class.java))
        }
        // Finishing runs after the login activity is started, so Back from the login screen does
        // not return to this step; the cancel action reaches only this line.
        requireActivity().finish()
    }
}
