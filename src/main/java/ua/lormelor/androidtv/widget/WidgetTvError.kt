/*
 * Full-screen black error overlay for playback with one action button, whose label and click
 * handler setError rebuilds from the CasError type. D-pad left/right and digit keys pressed while
 * the button has focus go to errorInteraction, and clicks map to the retry, auth, subscribe or
 * watch callbacks. The token-expired and too-many-devices types change no views and only notify
 * the listener. show and hide fade the overlay and move focus to or from the button. Both view
 * models are read from the hosting TvPlaybackActivity on each access.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import connection.LocaleContextWrapper
import connection.ThemeConfig
import logging.Logger
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.playback.TvPlaybackActivity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.CasError
import ua.lormelor.common.models.Channel
import ua.lormelor.common.viewmodels.TvViewModel
import ui.fadeIn
import ui.fadeOut
import ui.getActivity
import ui.hide
import ui.isVisible
import ui.loadCircleImage
import ui.makeVisible

class WidgetTvError @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    interface ErrorInteraction {
        fun onLeft()
        fun onRight()
        fun onTokenExpired()
        fun onTooManyDevices()

        fun onDigit(digit: Int)
        fun onRetryClick()
        fun onAuthClick()
        fun onSubscribeClick()
        fun onWatchClick()
    }

    /**
     * While this is null, every key and click callback is dropped by the safe calls.
     */
    var errorInteraction: ErrorInteraction? = null

    private val errorButton: WidgetButton

    private val mainViewModel: MainViewModel
        get() {
            val activity = getActivity(context)
            return (activity as TvPlaybackActivity).mainViewModel
        }

    private val tvViewModel: TvViewModel
        get() {
            val activity = getActivity(context)
            return (activity as TvPlaybackActivity).tvViewModel
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_tv_error, this, true)
        setBackgroundColor(Color.BLACK)

        errorButton = findViewById(R.id.error_button)
        errorButton.apply {
            // The listener sits on the button, so onKey only sees keys while the button holds
            // focus.
            setOnKeyListener { view, keyCode, event -> onKey(view, keyCode, event) }
            setBrandColor(ThemeConfig.primaryColor)
        }
    }

    private fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_DOWN is handled; key-up events return false and pass on to other handlers.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> errorInteraction?.onLeft()
                KeyEvent.KEYCODE_DPAD_RIGHT -> errorInteraction?.onRight()
                in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                    // KEYCODE_0 to KEYCODE_9 are consecutive, so the subtraction gives the digit,
                    // e.g. KEYCODE_7 gives 7.
                    errorInteraction?.onDigit(keyCode - KeyEvent.KEYCODE_0)
                }
                else -> return false
            }

            // Arrows and digits are consumed, so the button does not also move focus on them.
            return true
        }

        return false
    }

    /**
     * Each click handler takes a View so it fits View.OnClickListener as a method reference; the
     * simple-text and default handlers both lead to retry.
     */
    private fun onSimpleTextClick(view: View) {
        errorInteraction?.onRetryClick()
    }

    private fun onAuthButtonClick(view: View) {
        errorInteraction?.onAuthClick()
    }

    private fun onSubscribeButtonClick(view: View) {
        errorInteraction?.onSubscribeClick()
    }

    private fun onWatchButtonClick(view: View) {
        errorInteraction?.onWatchClick()
    }

    private fun onDefaultButtonClick(view: View) {
        errorInteraction?.onRetryClick()
    }

    private fun requestButtonFocus() {
        errorButton.requestFocus()
    }

    fun hide() {
        Logger.log("hide")

        errorButton.clearFocus()
        // Focus is cleared first so it does not stay on a button that is fading out.
        this.fadeOut()
    }

    fun hideButton() {
        errorButton.fadeOut()
    }

    fun setError(channel: Channel?, casError: CasError) {
        // set icon channel when there is an error
        val iconImageView = findViewById<ImageView>(R.id.channelImageView)
        // With a null channel the image view keeps whatever image it had before.
        channel?.let { iconImageView.loadCircleImage(it.image) }

        val titleTextView = findViewById<TextView>(R.id.textView)
        val message = findViewById<TextView>(R.id.subTitleTextView)
        val plans = findViewById<TextView>(R.id.availableTextView)
        // The plans line starts hidden, and only the trial-ended and subscribe-to-watch branch can
        // show it again.
        plans.hide()

        // Without a title the message acts as the headline (20sp, bold, white); with a title it
        // becomes secondary text (16sp, normal, white at 80%).
        if (casError.title.isNullOrEmpty()) {
            Logger.log("title empty")
            message.setTextColor(Color.WHITE)
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)
            message.setTypeface(null, Typeface.BOLD)
        } else {
            Logger.log("title ${casError.title}")
            message.setTextColor(
                message.context.resources.getColor(R.color.white_alpha80)
            )
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            message.setTypeface(null, Typeface.NORMAL)
        }

        when (casError.type) {
            CasError.ErrorType.SIMPLE_TEXT -> {
                titleTextView.text = casError.title ?: ""

                if (casError.message.isNullOrEmpty()) {
                    message.hide()
                } else {
                    message.makeVisible()
                    message.text = casError.message
                }

                errorButton.setText(R.string.try_again)
                errorButton.setOnClickListener(this::onSimpleTextClick)
            }
            CasError.ErrorType.AUTH_FOR_TRIAL,
            CasError.ErrorType.AUTH_TO_SUBSCRIBE -> {
                // A logged-in user gets the authorisation error with retry going to onAuthClick;
                // everyone else sees the subscribe prompt.
                if (tvViewModel.getUser() != null) {
                    // show different error message
                    titleTextView.setText(R.string.authorisation_error)
                    message.text = ""
                    message.hide()
                    errorButton.setText(R.string.try_again)
                    errorButton.setOnClickListener(this::onAuthButtonClick)
                } else {
                    titleTextView.text = casError.title ?: ""
                    message.text = casError.message
                    if (casError.message.isNullOrEmpty()) {
                        message.hide()
                    } else {
                        message.makeVisible()
                    }
                    errorButton.setText(R.string.subscribing)
                    errorButton.setOnClickListener(this::onSubscribeButtonClick)
                }
            }
            CasError.ErrorType.TRIAL_ENDED,
            CasError.ErrorType.SUBSCRIBE_TO_WATCH -> {
                // The plain string resource is the label used when there is no connection.
                var spanned: Spanned = SpannableString(context.getString(R.string.watch_buy))

                // When connected, the label becomes bold HTML chosen by locale language, with one
                // fallback for any language other than the two matched.
                if (mainViewModel.isConnected) {
                    spanned = when (LocaleContextWrapper.getLanguage(context)) {
                        "ru" -> Html.fromHtml("<b>Смотреть</b> от <b>1 грн</b>")
                        "en" -> Html.fromHtml("<b>Watch</b> from <b>1 UAH</b>")
                        else -> Html.fromHtml("<b>Дивитись</b> від <b>1 грн</b>")
                    }
                }

                titleTextView.text = casError.title
                message.text = casError.message
                if (casError.message.isNullOrEmpty()) {
                    message.hide()
                } else {
                    message.makeVisible()
                }
                errorButton.text = spanned
                errorButton.setOnClickListener(this::onWatchButtonClick)

                var availableTo = ""
                // Plan names are joined with commas, e.g. plans A and B give "A, B"; a null
                // channel yields an empty list, and the plans line stays hidden.
                for (plan in channel?.let { tvViewModel.getChannelPlans(it) }.orEmpty()) {
                    availableTo = if (availableTo.isEmpty()) {
                        plan.name
                    } else {
                        "$availableTo, ${plan.name}"
                    }
                }

                if (availableTo.isNotEmpty()) {
                    plans.makeVisible()
                    val s = getContext().getString(R.string.plans_include_channel)
                    // The format string receives the channel name and the joined plan list, in
                    // that order.
                    plans.text = String.format(s, channel?.name, availableTo)
                } else {
                    plans.hide()
                }
            }
            // No view changes here, so the overlay keeps the content from the previous setError
            // call.
            CasError.ErrorType.TOKEN_EXPIRED -> {
                errorInteraction?.onTokenExpired()
            }
            CasError.ErrorType.TOO_MANY_DEVICES -> {
                errorInteraction?.onTooManyDevices()
            }
            else -> {
                // Any other or missing error type
                titleTextView.setText(R.string.something_went_wrong)
                // The message text is cleared but its visibility is left as it was.
                message.text = ""
                errorButton.setText(R.string.try_again)
                errorButton.setOnClickListener(this::onDefaultButtonClick)
            }
        }
    }

    fun show() {
        Logger.log("show")

        this.fadeIn()
        if (errorButton.isVisible()) {
            errorButton.requestFocus()
        }
        // A second focus attempt runs 300 ms later on the main thread without the visibility
        // check, in case the first one was skipped.
        android.os.Handler(Looper.getMainLooper()).postDelayed({ requestButtonFocus() }, 300)
    }

    fun showButton() {
        // showButton and hideButton fade only the button, not the overlay.
        errorButton.fadeIn()
    }
}
