/*
 * Shows a TV programme's details as a fragment dialog. The caller sets program and channel, and
 * onAttach fills programsRepo through the Hilt fragment component. onViewCreated then starts a
 * coroutine that loads additional data off the main thread. On success the loader is hidden and
 * the views are filled from the program, the channel and the loaded extras; on failure a toast
 * appears and the dialog closes. The IMDb badge is given the theme colours whatever the load
 * result.
 */
package dialogs

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import connection.BadgeTextFormatter
import connection.ThemeConfig
import dagger.hilt.android.internal.managers.FragmentComponentManager
import data.Result
import ui.binding.ProgramDetailBinding
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repo.ProgramRepository
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.Program
import ua.lormelor.common.models.ProgramAdditional
import ui.hide
import ui.loadImage

/**
 * program and channel must be set before the view is created (programsRepo is injected on attach).
 * onViewCreated closes the dialog if program or channel is missing.
 */
class ProgramDetailDialog : DialogFragment() {
    /**
     * Set in onCreateView; requireBinding() throws if it is used before then.
     */
    private var binding: ProgramDetailBinding? = null
    var program: Program? = null
    var channel: Channel? = null
    lateinit var programsRepo: ProgramRepository

    private fun requireBinding() = binding!!

    override fun getTheme(): Int {
        return R.style.AppTheme_CenterDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as MessageDialogInjector).injectProgramDetailDialog(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProgramDetailBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (program == null || channel == null) {
            dismiss()
            return
        }

        requireBinding().backButton.setOnClickListener { dismiss() }

        // load details from backend
        lifecycleScope.launch {
            // The coroutine belongs to the fragment's lifecycle scope, so it is cancelled when the
            // fragment is destroyed. The repository call runs on the IO dispatcher, and the result
            // is handled back on the main thread. The non-null assertions rely on the null check
            // above.
            when (val result = withContext(Dispatchers.IO) { programsRepo.getProgramAdd(channel!!.id, program!!.id) }) {
                is Result.Success -> {
                    requireBinding().loader.hide()
                    bindAdditional(result.value)
                }
                is Result.Failure -> {
                    Toast.makeText(requireActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show()
                    dismiss()
                }
                else -> {}
            }
        }

        // apply theme
        requireBinding().imdb.backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)
        requireBinding().imdb.setTextColor(ThemeConfig.onPrimaryColor)
    }

    private fun bindAdditional(add: ProgramAdditional) {
        requireBinding().backdrop.loadImage(add.backdrop ?: "")
        requireBinding().title.text = program!!.title
        requireBinding().description.text = program!!.description
        requireBinding().period.text = String.format(getString(R.string.program_detail_period), BadgeTextFormatter.formatDate(program!!.start), BadgeTextFormatter.formatTime(program!!.start), BadgeTextFormatter.formatTime(program!!.stop))
        requireBinding().channelIcon.loadImage(channel!!.image)

        // форматируем продолжительность
        val hours = TimeUnit.MILLISECONDS.toSeconds(program!!.duration).div(3600).toInt()
        val mins = TimeUnit.MILLISECONDS.toSeconds(program!!.duration).rem(3600).div(60).toInt()

        var durationText = resources.getQuantityString(R.plurals.duration_hour, hours, hours)
        durationText += " " + resources.getQuantityString(R.plurals.duration_mins, mins, mins)
        // For programmes shorter than an hour, only the minutes phrase is kept, replacing the
        // hours-and-minutes text built above.
        if (hours <= 0) {
            durationText = resources.getQuantityString(R.plurals.duration_mins, mins, mins)
        }

        // заполняем read more
        var readMore = add.year ?: ""

        // Joins the non-empty parts with commas and always ends with the duration: year 2010 and
        // country US give "2010, US, " followed by the duration, and with no year and no country
        // only the duration text remains.
        if (readMore.isNotEmpty() && !add.country.isNullOrEmpty()) {
            readMore += ", ${add.country}"
        } else if (!add.country.isNullOrEmpty()) {
            readMore = add.country!!
        }
        if (readMore.isNotEmpty()) {
            readMore += ", $durationText"
        } else {
            readMore = durationText
        }
        requireBinding().details.text = readMore

        // заполняем IMDb
        if ((add.voteAverage ?: 0F) > 0) {
            requireBinding().imdb.text = "IMDb ${add.voteAverage}"
        } else {
            requireBinding().imdb.hide()
        }
    }
}
