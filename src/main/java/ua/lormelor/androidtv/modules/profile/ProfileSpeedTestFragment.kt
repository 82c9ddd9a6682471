/*
 * Runs a download speed test and shows its progress, the measured speed in whole megabits per
 * second and a quality label. onViewCreated creates the SpeedTestSocket and its listener, and the
 * start button launches the download on the IO dispatcher. Listener callbacks store progress and
 * speed in atomic fields, then update the views on the main thread through the view lifecycle
 * scope. isTesting blocks a second start until testFinished clears it, and onDestroyView stops and
 * drops the socket and binding.
 */
package ua.lormelor.androidtv.modules.profile

import android.animation.LayoutTransition
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import connection.ThemeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ui.binding.FragmentProfileSpeedTestBinding
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Speed test screen
 */
class ProfileSpeedTestFragment : Fragment() {
    private var _binding: FragmentProfileSpeedTestBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so any view update must run while
     * the view exists.
     */
    private val binding get() = _binding!!

    private var isTesting = false
    private var speedTest: SpeedTestSocket? = null
    /**
     * Written by the listener callbacks and read inside main-thread blocks, so atomics keep the
     * values consistent across threads.
     */
    private val progress = AtomicInteger(0)
    private val speed = AtomicLong(0)

    /** start button click starts the download speed test */
    private fun startSpeedTest(view: View) {
        // The flag is checked and set before any coroutine starts, so a quick second click returns
        // here.
        if (isTesting) return
        isTesting = true
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                testStarted()
                // The base URL comes from the system property "lormelor.backend" when it is set
                // and falls back to the default otherwise. The path is appended with no separator,
                // so the base must end with "/". If the socket was cleared in onDestroyView, the
                // download is skipped.
                speedTest?.startDownload((System.getProperty("lormelor.backend") ?: "http://static.example/") + "images/speed/test10Mb.db")
            }
        }
    }

    /** make ui looking like test is started */
    private suspend fun testStarted() {
        withContext(Dispatchers.Main){
            isTesting = true

            binding.startButton.alpha = 0.5f
            binding.qualityText.visibility = View.GONE
            binding.speedText.visibility = View.GONE
        }
    }

    /** make ui looking like test is finished */
    private suspend fun testFinished() {
        withContext(Dispatchers.Main) {
            isTesting = false

            binding.startButton.alpha = 1f
        }
    }

    /** show the current test progress in percent */
    private suspend fun updateProgress() {
        withContext(Dispatchers.Main) {
            if (binding.progressText.visibility != View.VISIBLE) {
                TransitionManager.beginDelayedTransition(binding.content)
                binding.progressText.visibility = View.VISIBLE
            }

            binding.progressText.text = String.format(getString(R.string.profile_sppen_test_progress), progress.get())
        }
    }

    /** show the measured speed and its quality, then finish the test */
    private suspend fun updateSpeed() {
        withContext(Dispatchers.Main) {
            if (binding.qualityText.visibility != View.VISIBLE || binding.speedText.visibility != View.VISIBLE) {
                TransitionManager.beginDelayedTransition(binding.content)
                binding.qualityText.visibility = View.VISIBLE
                binding.speedText.visibility = View.VISIBLE
            }

            // Integer division truncates the rate, so anything under 2 Mbit/s is 0 or 1 and reads
            // as bad. Ranges are matched in order: 1 hits the first range, 2 to 5 are ok, and 6 or
            // more is high.
            val quality = getString(
                when (speed.get()) {
                    in 0..1 -> R.string.speed_quality_bad
                    in 1..5 -> R.string.speed_quality_ok
                    else -> R.string.speed_quality_high
                }
            )

            binding.qualityText.text = String.format(getString(R.string.profile_speed_test_quality), quality)
            binding.speedText.text = String.format(getString(R.string.profile_speed_test_speed), speed.get().toString())
            (requireActivity() as MainActivity).onSpeedTestFinished()

            testFinished()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileSpeedTestBinding.inflate(inflater)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        speedTest?.forceStopTask()
        speedTest?.clearListeners()
        speedTest = null
        isTesting = false
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets the content container animate size changes when children are shown or hidden.
        binding.content.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.startButton.setOnClickListener { v -> startSpeedTest(v) }

        val viewScope = viewLifecycleOwner.lifecycleScope
        speedTest = SpeedTestSocket()
        speedTest?.addSpeedTestListener(object : ISpeedTestListener {
            override fun onError(error: SpeedTestError?, message: String?) {
                // Launched in the view scope, so this work is cancelled once the view is
                // destroyed.
                viewScope.launch {
                    // On error, progress is forced to 100. The speed shown is the last value
                    // stored by onProgress, or 0 if none arrived.
                    progress.set(100)
                    updateProgress()
                    updateSpeed()
                    testFinished()
                }
            }

            override fun onProgress(percent: Float, report: SpeedTestReport?) {
                // rate in bits per second, stored in megabits per second
                speed.set((report?.transferRateBit?.toLong() ?: 0) / 1000000)
                progress.set(percent.toInt())
                viewScope.launch {
                    updateProgress()
                }
            }

            override fun onCompletion(report: SpeedTestReport?) {
                // For example, 12,500,000 bit/s is stored as 12.
                speed.set((report?.transferRateBit?.toLong() ?: 0) / 1000000)
                viewScope.launch {
                    updateSpeed()
                    testFinished()
                }
            }
        })

        // Shows the progress value already held. This is 0 the first time the view is created, or
        // the last value if the view is rebuilt.
        binding.progressText.text = String.format(getString(R.string.profile_sppen_test_progress), progress.get())
        binding.startButton.setBrandColor(ThemeConfig.primaryColor)
    }
}
