/*
 * Shows the profile screen by inflating its layout without attaching it to the container; the
 * fragment keeps no state and has no other logic.
 */
package ua.lormelor.androidtv.modules.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ua.lormelor.androidtv.R

class ProfileFragment : Fragment() {

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_profile, container, false)
	}
}
