/*
 * A PIN dialog: four dots mirror how many digits are typed, and the fourth digit hands the entry
 * to onPinEntered. In kids mode, onPinEntered checks the entry against the stored adult PIN.
 * Otherwise it stores the entry as that PIN. After that, it saves the opposite of the current
 * kids-mode flag, posts a recreate event and closes.
 */
package dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import api.KidsMode
import connection.AppEventBus
import connection.LocaleContextWrapper
import ua.lormelor.androidtv.R
import ui.binding.PinBinding
import ui.getPreferences

/**
 * The kids-mode PIN: in kids mode the stored adult PIN is asked before leaving it; outside kids mode
 * (no PIN stored yet) the four digits typed become the adult PIN and kids mode starts.
 */
class PinFragment : DialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. The text watcher therefore uses safe
     * calls.
     */
    private var binding: PinBinding? = null

    override fun getTheme() = R.style.AppDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PinBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, while the fragment object itself may
        // live on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = binding!!.pinInput
        binding!!.btnCancel.setOnClickListener { dismiss() }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as empty. For example, length 2 shows the first two dots
                // and blanks the last two.
                val length = s?.length ?: 0
                binding?.tvDot1?.text = if (length >= 1) "*" else ""
                binding?.tvDot2?.text = if (length >= 2) "*" else ""
                binding?.tvDot3?.text = if (length >= 3) "*" else ""
                binding?.tvDot4?.text = if (length >= 4) "*" else ""
                // Fires only when the length is exactly 4. A fifth character brings the length to
                // 5 and does not call it again.
                if (length == 4) onPinEntered(s.toString())
            }
        })
        input.requestFocus()
    }

    private fun onPinEntered(entered: String) {
        val key = "ua.lormelor.androidtv.settings.adult_pin"
        if (KidsMode.isKidsMode()) {
            // With no PIN stored, the comparison is against the default "". A wrong entry is
            // cleared, which runs this watcher again with length 0 and blanks all dots.
            if (entered != getPreferences().getString(key, "")) {
                Toast.makeText(requireContext(), R.string.wrong_pin, Toast.LENGTH_SHORT).show()
                binding?.pinInput?.setText("")
                return
            }
        } else {
            // apply writes asynchronously. The four typed digits become the PIN that kids mode
            // will ask for later.
            getPreferences().edit().putString(key, entered).apply()
        }
        // The mode flips as the callers do it themselves when no PIN is involved.
        LocaleContextWrapper.saveFlag(requireContext(), !KidsMode.isKidsMode())
        // Posted after the flag is saved, so anything acting on the recreate event finds the new
        // flag in place.
        AppEventBus.postRecreate()
        dismiss()
    }
}
