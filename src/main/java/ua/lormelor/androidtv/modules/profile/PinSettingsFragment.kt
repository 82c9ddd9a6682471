/*
 * Lets the user set or remove an adult-content PIN and toggle a hide-adult switch, keeping both in
 * the default SharedPreferences. Typed digits go into the PIN EditText. A TextWatcher copies each
 * digit into four masked TextViews and highlights the next empty slot. The button saves the
 * entered text as the PIN, or removes the stored PIN when the text matches it. updatePinState
 * reads the stored PIN back and sets adultPinSet, the labels and the image, so it runs after every
 * write.
 */
package ua.lormelor.androidtv.modules.profile

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.preference.PreferenceManager
import ui.binding.SwitchLayoutBinding
import connection.ThemeConfig
import logging.Logger
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ui.getMainActivity
import ui.makeInvisible
import ui.makeVisible

class PinSettingsFragment : InjectableProfileListFragment() {

    private var _binding: SwitchLayoutBinding? = null
    /**
     * Throws NullPointerException while _binding is null, so it is only usable from onCreateView
     * onward.
     */
    private val binding get() = _binding!!

    private lateinit var mPref: SharedPreferences
    /**
     * True while a non-empty PIN is stored; it decides whether the button saves a new PIN or
     * removes the existing one.
     */
    private var adultPinSet: Boolean = false
    /**
     * Slot currently tinted and scaled up by moveFocus; null when no slot is highlighted.
     */
    private var focusedView: TextView? = null
    private var themeColor: Int? = null
    private val focusFinder: FocusFinder = FocusFinder.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SwitchLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFocusListeners()
        setupHideAdultSwitch()
        updatePinState()
        setupPinInput()
        themeColor = ThemeConfig.primaryColor
        binding.toggle.setBrandSolor(themeColor!!)

        // Focus that lands on the layout itself is passed on to the PIN input, so key presses
        // reach the TextWatcher.
        binding.browseLayout.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.pinInput.requestFocus()
            }
        }
        binding.button.setOnClickListener {
                // A PIN exists, so the input must equal the stored value before it can be removed;
                // storing "" counts as no PIN in updatePinState.
                if (adultPinSet) {
                    val pin = binding.pinInput.text.toString()
                    if (pin == mPref.getString("ua.lormelor.androidtv.settings.adult_pin", "")) {
                        binding.invalidPin.makeInvisible()
                        hideKeyboard()
                        // commit writes synchronously, so updatePinState below already reads the
                        // cleared value.
                        mPref.edit().putString("ua.lormelor.androidtv.settings.adult_pin", "").commit()
                        Toast.makeText(requireContext(), R.string.adult_pin_removed, Toast.LENGTH_SHORT).show()
                        binding.pinInput.setText("")
                        updatePinState()
                    } else {
                        val length = binding.pinInput.text.toString().length
                        // An empty input shows the plain prompt; any wrong non-empty input shows
                        // the error text.
                        binding.hintText.setText(if (length == 0) R.string.enter_pin else R.string.enter_pin_error)
                        binding.invalidPin.makeVisible()
                        binding.pinInput.setText("")

                    }
                } else {
                    hideKeyboard()
                    // Stores the current input text as the PIN.
                    mPref.edit().putString("ua.lormelor.androidtv.settings.adult_pin", binding.pinInput.text.toString()).commit()
                    Toast.makeText(requireContext(), R.string.adult_pin_saved, Toast.LENGTH_SHORT).show()
                    binding.pinInput.setText("")
                    updatePinState()
                }
                // setText("") above fires afterTextChanged with empty text, which skips the slot
                // update, so the masked slots are reset here instead.
                clearPinFields()
        }
    }

    /**
     * Does nothing while no view exists, so callers outside the fragment can use it at any time.
     */
    fun requestPinFocus() {
        _binding?.let { b ->
            b.pinInput.requestFocus()
        }
    }

    private fun clearPinFields() {
        binding.num1.setText("")
        binding.num2.setText("")
        binding.num3.setText("")
        binding.num4.setText("")
    }

    private fun hideKeyboard() {
        // getSystemService returns an untyped object, so it is cast before the keyboard is hidden
        // for the PIN input's window.
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
            .let { it as InputMethodManager }
            .hideSoftInputFromWindow(binding.pinInput.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so mPref is set before the setup methods read it.
        mPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
    }

    private fun moveFocus(newFocusedView: TextView?) {
        Logger.log("focused ${focusedView?.tag}")
        // Removes the tint from the old slot and shrinks it back from 1.2 scale; passing null only
        // removes the highlight.
        focusedView?.backgroundTintList = null
        if ((focusedView?.scaleX ?: 1f) > 1f) {
            focusedView!!.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        }
        newFocusedView?.apply {
            newFocusedView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start()
            newFocusedView.backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)
        }
        focusedView = newFocusedView
    }

    private fun setupFocusListeners() {
        binding.browseLayout.apply {
            setOnFocusSearchListener { focused, direction ->
                val found = focusFinder.findNextFocus(binding.browseLayout, focused, direction)
                // Returning the focused view keeps focus in place, so pressing left cannot move
                // out of the PIN input; every other direction uses the default search within
                // browseLayout.
                val isInInput = focused is EditText
                // Leaving the PIN input to the left is blocked
                val isGoingOut = isInInput && direction == View.FOCUS_LEFT
                // Returning the focused view keeps focus in the PIN input.
                val next = if (isGoingOut) focused else found
                Logger.log("next ${next?.javaClass?.simpleName}")
                next
            }
            setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
                override fun onRequestFocusInDescendants(
                    direction: Int,
                    previouslyFocusedRect: Rect?
                ): Boolean {
                    Logger.log("onRequestFocusInDescendants")
                    // Focus entering the layout from outside always goes to the PIN input,
                    // whatever the direction.
                    return binding.pinInput.requestFocus()
                }

                override fun onRequestChildFocus(currentView: View?, newFocusedView: View?) {
                    Logger.log("focused ${newFocusedView?.javaClass?.simpleName}")
                    // When the PIN input gains focus, the first slot is highlighted even if digits
                    // are already typed; focus on any other child removes the highlight.
                    if (newFocusedView == binding.pinInput) {
                        moveFocus(binding.num1)
                    } else {
                        moveFocus(null)
                    }
                }
            })
        }
    }

    private fun setupHideAdultSwitch() {
        val switchState = mPref.getBoolean("ua.lormelor.androidtv.settings.hide_adult", false)
        binding.toggle.isChecked = switchState
        // Each change is saved at once and applied through the main activity.
        binding.toggle.setOnCheckedChangeListener { _, isChecked ->
            mPref.edit().putBoolean("ua.lormelor.androidtv.settings.hide_adult", isChecked)
                .commit()
            getMainActivity().applyAdultSettings()
        }
    }

    private fun updatePinState() {
        val adultPin = mPref.getString("ua.lormelor.androidtv.settings.adult_pin", "")
        // getString may return null; both null and "" mean no PIN is set.
        if (adultPin.isNullOrEmpty()) {
            adultPinSet = false
            binding.footerText.setText(R.string.exists_without_pin)
            binding.button.setText(R.string.save)
            binding.image.setImageResource(R.drawable.pin_closed)
        } else {
            adultPinSet = true
            binding.footerText.setText(R.string.exists_with_pin)
            binding.button.setText(R.string.remove)
            binding.image.setImageResource(R.drawable.pin_opened)
        }
    }

    private fun setupPinInput() {
        binding.pinInput.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text is ignored, so clearing the input leaves the slots as they are.
                if (s != null && s.isNotEmpty()) {
                    binding.invalidPin.makeInvisible()
                    // Example: for s = "12", num1 and num2 show "*" and num3 and num4 are blank.
                    binding.num4.setDigit(if (s.length == 4) s.subSequence(3, 4) else "")
                    binding.num3.setDigit(if (s.length >= 3) s.subSequence(2, 3) else "")
                    binding.num2.setDigit(if (s.length >= 2) s.subSequence(1, 2) else "")
                    binding.num1.setDigit(if (s.length >= 1) s.subSequence(0, 1) else "")
                    // The highlighted slot index equals the number of digits typed, so "12"
                    // highlights num3; length 0 cannot reach this point. At four or more
                    // characters the keyboard is hidden, focus moves to the button and no slot
                    // stays highlighted.
                    val newFocusedView = when (s.length) {
                        0 -> binding.num1
                        1 -> binding.num2
                        2 -> binding.num3
                        3 -> binding.num4
                        else -> {
                            hideKeyboard()
                            binding.button.requestFocus()
                            null
                        }
                    }
                    moveFocus(newFocusedView)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Any non-empty digit is shown as "*", and an empty one clears the slot.
     */
    private fun TextView.setDigit(digit: CharSequence) {
        text = if (digit.isEmpty()) "" else "*"
    }

    companion object
}
