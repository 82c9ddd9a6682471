/*
 * Shows device details and runs a download speed check against a test file. onViewCreated fills
 * the labels and builds one SpeedTestSocket. Its listener turns the socket's callbacks into
 * coroutines that update the views on the main thread. The action button calls startCheck, and
 * testRunning makes a click during a running check do nothing. Progress and final speed pass from
 * the callbacks to the UI through the atomic fields, and onDestroyView stops the socket and drops
 * both it and the binding.
 */
package ua.lormelor.androidtv.modules.profile

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import ui.binding.InfoPanelBinding2 as InfoPanelBinding
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ui.fadeIn
import ui.fadeOut
import ui.hide
import api.KidsMode
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class ProfileSupportFragment : HiltProfileSupportFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, and requireBinding throws outside that
     * window.
     */
    private var binding: InfoPanelBinding? = null
    private val viewModel: MainViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InfoPanelBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the download and removes the listener before the socket is dropped, so the socket
        // reports no further results into this fragment.
        speedTest?.forceStopTask()
        speedTest?.clearListeners()
        speedTest = null
        testRunning = false
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().durationView.text = "${Build.MANUFACTURER} ${Build.MODEL}"
        requireBinding().languageView.text = "Android ${Build.VERSION.RELEASE}"
        requireBinding().genreView.text = KidsMode.infoText()
        // Shows the placeholder when there is no user or the user has no id.
        requireBinding().footnoteView.text = viewModel.getUser()?.id?.toString() ?: "-----"
        requireBinding().yearView.text = "${KidsMode.infoLabel()}: ${KidsMode.infoValue()}"

        requireBinding().actionButton.setOnClickListener {
            startCheck()
        }

        speedTest = SpeedTestSocket()
        speedTest?.addSpeedTestListener(object : ISpeedTestListener {
            // Clears the flag so the button can start a new check, and hides the old results; the
            // view work is moved to Dispatchers.Main.
            override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {
                lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        testRunning = false
                        requireBinding().speedProgressVal.setText(R.string.profile_support_speed_check)
                        requireBinding().speedQualityVal.hide()
                        requireBinding().speedSpeedVal.hide()
                    }
                }
            }

            override fun onProgress(percent: Float, report: SpeedTestReport?) {
                // Integer division truncates, so 12_500_000 bit/s is stored as 12, and a missing
                // report counts as 0.
                val bitsAsLong: Long = (report?.transferRateBit ?: 0).toLong()
                // transfer rate in Mbit/s
                speed.set(bitsAsLong / 1_000_000)
                progress.set(percent.toInt())
                lifecycleScope.launch { updateProgress() }
            }

            override fun onCompletion(report: SpeedTestReport?) {
                val bitsAsLong: Long = (report?.transferRateBit ?: 0).toLong()
                // transfer rate in Mbit/s
                speed.set(bitsAsLong / 1_000_000)
                // The speed is stored before this launch, so updateSpeed reads the final value.
                lifecycleScope.launch {
                    updateSpeed()
                    testFinished()
                }
            }
        })
    }

    private var speedTest: SpeedTestSocket? = null
    /**
     * Cleared on error, on completion and when the view is destroyed.
     */
    private var testRunning = false

    fun focusCheckButton() {
        requireBinding().actionButton.requestFocus()
    }

    private fun startCheck() {
        // Clicks arrive on the main thread, so the flag is checked and set here before the launch,
        // and a second click cannot start a parallel download.
        if (testRunning) return
        testRunning = true

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                testStarted()

                val testUrl = (System.getProperty("lormelor.backend") ?: "http://static.media.example/") + "images/speed/test10Mb.db"
                speedTest?.startDownload(testUrl)
            }
        }
    }

    /**
     * Throws a NullPointerException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding!!

    private suspend fun testStarted() {
        withContext(Dispatchers.Main) {
            testRunning = true
            requireBinding().speedProgressVal.fadeIn()
            requireBinding().speedQualityVal.fadeOut()
            requireBinding().speedSpeedVal.fadeOut()
        }
    }

    private suspend fun testFinished() {
        withContext(Dispatchers.Main) {
            testRunning = false
        }
    }

    /**
     * Written by the listener callbacks and read by the main-thread update coroutines.
     */
    private val progress = AtomicInteger(0)
    private val speed = AtomicLong(0)

    private suspend fun updateProgress() {
        withContext(Dispatchers.Main) {
            val text = getString(R.string.profile_support_speed_progress)
            val percents = String.format(text, progress.get())
            // Uses a safe call, so a progress update that runs after the view is gone is skipped
            // and does not throw.
            binding?.speedProgressVal?.text = percents
        }
    }
    /**
     * Shows the quality and speed labels, then notifies the host activity, which must be a
     * MainActivity or the cast throws.
     */
    private suspend fun updateSpeed() {
        withContext(Dispatchers.Main) {
            requireBinding().speedSpeedVal.fadeIn()
            requireBinding().speedQualityVal.fadeIn()

            // The first matching branch wins, so 2 Mbit/s counts as low, 3 to 6 as medium and 7 or
            // more as high.
            requireBinding().speedQualityVal.text = getString(when (speed.get()) {
                in 0..2 -> R.string.profile_support_speed_quality_low
                in 2..6 -> R.string.profile_support_speed_quality_medium
                else -> R.string.profile_support_speed_quality_heigh
            })

            val text = getString(R.string.profile_support_speed_result)
            val speedValue = String.format(text, speed.get().toString())
            requireBinding().speedSpeedVal.text = speedValue

            (requireActivity() as MainActivity).onSpeedTestFinished()
        }
        testFinished()
    }
}
