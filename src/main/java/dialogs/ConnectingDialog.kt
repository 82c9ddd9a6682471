/*
 * Shows a non-cancelable connecting dialog that can animate a dot sequence and can switch to an
 * error state with a retry button. startConnecting posts a self-rescheduling runnable on a
 * main-looper Handler. showErrorState and onDetachedFromWindow both clear every callback on that
 * handler, which stops the animation. A retry click first invokes onConnect and then restarts the
 * animation, so the caller must call showErrorState again if the new attempt fails.
 * startConnecting is reached only through a retry click, not from init.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ui.DrawableFactory
import ui.binding.SupportButtonBinding
import ui.makeInvisible
import ui.makeVisible

class ConnectingDialog(context: Context, private val onConnect: () -> Unit) : Dialog(context, R.style.AppTheme_Dialog) {
    private val binding: SupportButtonBinding
    private val handler = Handler(Looper.getMainLooper())

    private fun onRetryClick(view: View) {
        onConnect()
        startConnecting()
    }

    private fun startConnecting() {
        // Set content
        binding.titleText.setText(R.string.connecting_dialog_connecting_title)
        // Hide the error content
        binding.message.makeInvisible()
        binding.btnRetry.makeInvisible()
        // Animate dots in nameText
        val runnable = object : Runnable {
            // Cycles through 0, 1, 2, 3 and back to 0, giving the number of dots shown in the next
            // frame.
            var dots: Int = 0
            override fun run() {
                var text = ""
                // Builds a string of `dots` periods; for example, dots = 2 gives "..".
                for (i in 0 until dots) text += "."
                binding.nameText.text = text
                dots++
                if (dots > 3) dots = 0
                // Reschedules itself every 400 ms, so one full cycle of "", ".", "..", "..." takes
                // 1.6 s and repeats until the handler's callbacks are removed.
                handler.postDelayed(this, 400)
            }
        }

        // The first frame is posted without delay, and it runs on the main thread like the later
        // frames.
        handler.post(runnable)
    }

    fun showErrorState() {
        // Stop updates
        handler.removeCallbacksAndMessages(null)
        // Replace the connecting content
        binding.titleText.setText(R.string.connecting_dialog_error_title)
        // Clears whatever dot string the last animation frame left behind.
        binding.nameText.text = ""
        // Show the error content
        binding.message.makeVisible()
        binding.btnRetry.makeVisible()
    }

    /**
     * An empty override makes Back do nothing, in addition to setCancelable(false).
     */
    override fun onBackPressed() {}
    override fun onDetachedFromWindow() {
        // Drops pending frames so the runnable stops re-posting itself once the dialog's window is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    init {
        // Inflate layout
        binding = SupportButtonBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // Set button click listeners
        binding.btnRetry.setOnClickListener { onRetryClick(it) }
        binding.btnRetry.requestFocus()

        // Set brand colors
        val theme = ThemeConfig.primaryColor
        binding.btnRetry.background = DrawableFactory.createLayerColorSelector(theme, context)

        // Cannot be dismissed by the user
        setCancelable(false)
    }
}
