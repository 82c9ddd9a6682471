/*
 * Shows AuthToSubscribeFragment as the root guided step filling the activity's content area, after
 * passing the activity to ActivityHelper.configure.
 */
package ua.lormelor.androidtv.settings

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import ua.lormelor.androidtv.util.ActivityHelper

class AuthToSubscribeActvity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.configure(this)

        GuidedStepSupportFragment.addAsRoot(this, AuthToSubscribeFragment(), android.R.id.content)
    }
}
