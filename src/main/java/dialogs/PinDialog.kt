/*
 * Asks for a four-character PIN and compares it with the one passed to the constructor, mirroring
 * typed characters as four asterisk dots. A TextWatcher on the input redraws the dots, highlights
 * the next slot to fill and calls verifyPin on every edit. At exactly four characters, a match
 * runs the unlock callback and dismisses; a mismatch shows a toast; the field is cleared in both
 * cases. While the dialog is showing, the input keeps pulling focus and the keyboard back, and the
 * keyboard is hidden on detach.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import connection.ThemeConfig
import ui.binding.PinBinding
import logging.Logger
import ua.lormelor.androidtv.R

class PinDialog(context: Context, private val pin: String) : Dialog(context, R.style.AppDialog) {

    private val binding = PinBinding.inflate(LayoutInflater.from(context))
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Remembered so the next highlight can undo this dot's tint and scale.
     */
    private var lastHighlightedDot: TextView? = null
    /**
     * Set through setOnUnlockListener and invoked only on a correct PIN, before dismiss.
     */
    private var onUnlocked: (() -> Unit)? = null

    init {
        setContentView(binding.root)
        binding.btnCancel.setOnClickListener { onCancelClicked(it) }
        binding.pinInput.setOnFocusChangeListener { v, hasFocus -> onFocusChanged(v, hasFocus) }
        setupInputListeners()
    }

    private fun onCancelClicked(v: View) {
        dismiss()
    }

    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        Logger.log("focusChangeListener $hasFocus")
        // Refocuses 500ms after focus is lost. The isShowing check stops the keyboard from
        // reappearing if the dialog was dismissed in the meantime.
        if (!hasFocus) handler.postDelayed({ if (isShowing) focusAndShowKeyboard() }, 500)
    }

    private fun focusAndShowKeyboard() {
        binding.pinInput.requestFocus()
        showKeyboard()
    }

    fun setOnUnlockListener(listener: (() -> Unit)?) {
        this.onUnlocked = listener
    }

    private fun setupInputListeners() {

        // Returning true consumes the editor action. With fewer than four characters, verifyPin
        // does nothing.
        binding.pinInput.setOnEditorActionListener { v, actionId, event ->
            verifyPin()
            true
        }

        binding.pinInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Each dot is filled by count. For example, length 2 stars tvDot1 and tvDot2
                    // and clears tvDot3 and tvDot4.
                    binding.tvDot4.text = if (it.length == 4) "*" else ""
                    binding.tvDot3.text = if (it.length >= 3) "*" else ""
                    binding.tvDot2.text = if (it.length >= 2) "*" else ""
                    binding.tvDot1.text = if (it.length >= 1) "*" else ""

                    // Highlights the slot the next character will fill. For example, length 2
                    // highlights tvDot3; length 4 passes null, which only clears the previous
                    // highlight.
                    highlightDot(
                        when (it.length) {
                            0 -> binding.tvDot1
                            1 -> binding.tvDot2
                            2 -> binding.tvDot3
                            3 -> binding.tvDot4
                            else -> null
                        }
                    )

                    verifyPin()
                }
            }
        })
    }

    /**
     * Checks only when the length is exactly 4. setText("") re-enters afterTextChanged with length
     * 0, which clears the dots, highlights tvDot1 and makes verifyPin a no-op there.
     */
    private fun verifyPin() {
        val entered = binding.pinInput.text.toString()
        if (entered.length == 4) {
            if (entered == pin) {
                onUnlocked?.invoke()
                dismiss()
            } else {
                Toast.makeText(context, R.string.wrong_pin, Toast.LENGTH_SHORT).show()
            }
            binding.pinInput.setText("")
        }
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.pinInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.pinInput.windowToken, 0)
    }

    /**
     * Clears the previous dot's tint and shrinks it back if it was enlarged, then scales the new
     * dot to 1.2 with the theme's primary tint. Passing null just clears.
     */
    private fun highlightDot(dot: TextView?) {
        lastHighlightedDot?.let {
            it.backgroundTintList = null
            if (it.scaleX > 1f) it.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
        }
        dot?.let {
            it.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start()
            it.backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)
        }
        lastHighlightedDot = dot
    }

    /**
     * tvDot1 is highlighted here because the watcher has not run yet for the empty field.
     */
    override fun show() {
        super.show()
        binding.pinInput.requestFocus()
        showKeyboard()
        highlightDot(binding.tvDot1)
    }

    /**
     * Hides the keyboard before super detaches, while the input's window token is still available.
     */
    override fun onDetachedFromWindow() {
        hideKeyboard()
        super.onDetachedFromWindow()
    }
}
