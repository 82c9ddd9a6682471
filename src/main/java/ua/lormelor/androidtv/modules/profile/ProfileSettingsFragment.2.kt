package ua.lormelor.androidtv.modules.profile

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import device.KidsMode
import ua.lormelor.androidtv.R
import ui.binding.FragmentProfileInfoBinding

class ProfileSettingsFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentProfileInfoBinding? = null
    private val binding get() = _binding!!

    /**
     * Maps a capability flag to the localised yes or no label.
     */
    private fun answerText(answer: Boolean): String {
        return getString(if (answer) R.string.button_yes else R.string.button_no)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileInfoBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The device name is the manufacturer and model joined by one space.
        binding.deviceName.text = "${Build.MANUFACTURER} ${KidsMode.getModel()}"
        // Each row reports one playback capability as yes or no.
        binding.hdrValue.text = answerText(KidsMode.isHdrSupported())
        binding.uhdValue.text = answerText(KidsMode.isUhdSupported())
        binding.hevcValue.text = answerText(KidsMode.isHevcSupported())
        binding.dolbyValue.text = answerText(KidsMode.isDolbySupported())
    }
}
