/*
 * Shows this app's version name followed by its version code in parentheses, both read from the
 * package manager for the app's own package.
 */
package ua.lormelor.androidtv.modules.profile

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ua.lormelor.androidtv.R

class VersionFragment : Fragment() {
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val view = inflater.inflate(R.layout.fragment_version, container, false)
		val packageInfo = requireActivity().packageManager.getPackageInfo(
			requireActivity().packageName, 0)
		val version = packageInfo.versionName
		val build = packageInfo.versionCode

		val textVersion = view.findViewById<TextView>(R.id.text_version)
		// For name 1.2 and code 7, the text is "1.2 (7)"; a null versionName prints as "null".
		textVersion.text = "$version ($build)"

		Build.ID

		return view
	}
}
