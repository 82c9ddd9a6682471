/*
 * Passes the launching intent's "title" and "message" extras to a MessageFragment as arguments and
 * shows it as the root guided step.
 */
package ua.lormelor.androidtv.settings

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import ua.lormelor.androidtv.R

class MessageActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or a missing extra falls back to the error strings, so both arguments
        // are always non-null.
        val title = intent?.getStringExtra("title") ?: getString(R.string.error)
        val message = intent?.getStringExtra("message") ?: getString(R.string.unknown_error)
        val f = MessageFragment()
        val b = Bundle()
        b.putString("arg_title", title)
        b.putString("arg_message", message)
        f.arguments = b
        GuidedStepSupportFragment.addAsRoot(this, f, android.R.id.content)
    }
}
