/*
 * Builds a full-screen modal dialog with a centred title, an optional message and a horizontal row
 * of buttons, configured through chained setters that each return the dialog. The root frame holds
 * a vertical content column centred on screen, with a support widget pinned near the bottom. Each
 * addButton call appends a button that runs the caller's listener and then dismisses, and it
 * rewires D-pad focus across the whole row. show, or display which calls it, focuses the first
 * button, so buttons should be added before showing for focus to have a target.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.widget.WidgetButton
import ua.lormelor.androidtv.widget.WidgetSupport
import ui.dpToPx

@Suppress("unused")
class ActionDialog(context: Context) : Dialog(context, R.style.AppDialog) {

    /**
     * Root of the content view; it stacks the centred content column and the bottom support
     * widget.
     */
    private val root = FrameLayout(context).apply {
        setBackgroundColor(Color.parseColor("#F2000000"))
    }

    private val titleView = TextView(context).apply {
        setTypeface(null, Typeface.BOLD)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    /**
     * Starts GONE so a dialog without a message leaves no gap, because a GONE child's 24dp top
     * margin is skipped in layout. setMessage makes it visible.
     */
    private val messageView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    private val buttonRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }

    init {
        setContentView(root)
        // The window covers the screen, so the support line at the root's bottom stays under the centred content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }

        val contentParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        root.addView(content, contentParams)

        // Title and message get a fixed 500dp width so long text wraps in a column instead of
        // spanning the screen.
        content.addView(
            titleView,
            LinearLayout.LayoutParams(dpToPx(500), ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        content.addView(
            messageView,
            LinearLayout.LayoutParams(dpToPx(500), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dpToPx(24)
            }
        )

        content.addView(
            buttonRow,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(64)
            }
        )

        val widgetSupport = WidgetSupport(context)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = dpToPx(24)
        }
        root.addView(widgetSupport, params)
    }

    fun setTitle(text: String?): ActionDialog {
        titleView.text = text
        return this
    }

    fun setTitleRes(@StringRes res: Int): ActionDialog {
        return setTitle(context.getString(res))
    }

    /**
     * Switches the message view to VISIBLE; nothing here hides it again, so a message stays shown
     * once set.
     */
    fun setMessage(text: String): ActionDialog {
        messageView.text = text
        messageView.visibility = View.VISIBLE
        return this
    }

    fun setMessageRes(@StringRes res: Int): ActionDialog {
        return setMessage(context.getString(res))
    }

    /**
     * The listener runs first and the dialog is dismissed afterwards. With a null listener, the
     * button only dismisses.
     */
    fun addButton(text: String, listener: View.OnClickListener?): ActionDialog {
        val button = WidgetButton(context).apply {
            setText(text)
            setOnClickListener { v ->
                listener?.onClick(v)
                dismiss()
            }
        }

        val width = context.resources.getDimension(R.dimen.button_default_width).toInt()
        val height = context.resources.getDimension(R.dimen.button_default_height).toInt()

        val params = LinearLayout.LayoutParams(width, height)

        // Only buttons after the first get a 24dp left margin, so the gaps fall between buttons
        // and the row stays centred. For example, three buttons have two gaps.
        if (buttonRow.childCount > 0) {
            params.leftMargin = dpToPx(24)
        }

        buttonRow.addView(button, params)

        // Focus links are rebuilt for every button, because adding one changes the right neighbour
        // of the previous last button. With three buttons, the middle one points left to the first
        // and right to the third. The ends point to themselves, and up and down always point to
        // self, so D-pad focus stays inside the row.
        for (i in 0 until buttonRow.childCount) {
            val current = buttonRow.getChildAt(i)

            current.nextFocusUpId = current.id
            current.nextFocusDownId = current.id
            current.nextFocusLeftId = if (i > 0) buttonRow.getChildAt(i - 1).id else current.id
            current.nextFocusRightId =
                if (i < buttonRow.childCount - 1)
                    buttonRow.getChildAt(i + 1).id
                else current.id
        }

        return this
    }

    fun addButtonRes(
        @StringRes textRes: Int,
        listener: View.OnClickListener? = null
    ): ActionDialog {
        return addButton(context.getString(textRes), listener)
    }

    fun display(): ActionDialog {
        show()
        return this
    }

    /**
     * Focus is requested after super.show(), once the views are attached to the window.
     */
    override fun show() {
        super.show()

        if (buttonRow.childCount > 0) {
            buttonRow.getChildAt(0).requestFocus()
        }
    }
}
