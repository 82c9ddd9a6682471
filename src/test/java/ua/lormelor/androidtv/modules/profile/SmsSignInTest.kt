/*
 * Checks SMS sign-in on ProfileLoginActivity built with Robolectric.buildActivity. A valid phone
 * leads to the code dialog, and the server's code then leads to an authorized repository and a
 * finishing screen. A short phone is stopped by an error on the phone field.
 */
package ua.lormelor.androidtv.modules.profile

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import login.CodeInputFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import ua.lormelor.androidtv.R
import ua.lormelor.common.viewmodels.LoginViewModel
import ua.lormelor.androidtv.StandInTest
import ua.lormelor.androidtv.settleUntil

/**
 * Sign-in with an SMS code on the login screen as the app opens it (ProfileLoginActivity): the phone
 * into its field, the send button, the code the stand-in "sent" into the code dialog, submit; the
 * app's repository then holds the user.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SmsSignInTest : StandInTest() {
    companion object {
        private const val PHONE = "380501112233"
    }

    /**
     * Null until a CodeInputFragment is attached; callers also check its view.
     */
    private fun codeDialog(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<CodeInputFragment>().firstOrNull()

    /** Opens the login screen, types the phone and presses the send button; returns the code dialog. */
    private fun sendCode(activity: FragmentActivity): CodeInputFragment {
        activity.findViewById<EditText>(R.id.sms_phone_input).setText(PHONE)
        activity.findViewById<android.view.View>(R.id.sms_login_btn_new).performClick()
        // Waits until the code input holds focus, which shows that the dialog's view exists.
        settleUntil { codeDialog(activity)?.view?.findViewById<EditText>(R.id.code_input)?.hasFocus() == true }
        return codeDialog(activity)!!
    }

    @Test
    fun theCodeFromTheSmsSignsTheUserIn() {
        val controller = Robolectric.buildActivity(ProfileLoginActivity::class.java).setup()
        val activity = controller.get()
        val login = ViewModelProvider(activity)[LoginViewModel::class.java]
        // The screen starts signed out, so the authorized state later comes from this flow.
        assertFalse(login.appRepo.isAuthorized())

        val dialog = sendCode(activity)
        // The code the server issued for this phone, read from stub.
        val code = stub.lastSmsCode(PHONE)
        dialog.requireView().findViewById<EditText>(R.id.code_input).setText(code)
        dialog.requireView().findViewById<android.view.View>(R.id.submit_button).performClick()

        // Authorization comes first, then the stored phone, then the screen's close.
        settleUntil { login.appRepo.isAuthorized() }
        assertEquals(PHONE, login.appRepo.getUser()!!.phone)
        settleUntil { activity.isFinishing }
    }

    @Test
    fun aShortPhoneNumberIsRefusedOnTheField() {
        val activity = Robolectric.buildActivity(ProfileLoginActivity::class.java).setup().get()
        val phone = activity.findViewById<EditText>(R.id.sms_phone_input)
        phone.setText("38050")
        activity.findViewById<android.view.View>(R.id.sms_login_btn_new).performClick()
        // Idles the paused main looper once, so any queued reaction to the click has run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // The five-digit number gets the field's error text, and no code dialog is added.
        assertEquals(activity.getString(R.string.txt_auth_enter_valid_phone_number), phone.error?.toString())
        assertTrue(codeDialog(activity) == null)
    }
}
