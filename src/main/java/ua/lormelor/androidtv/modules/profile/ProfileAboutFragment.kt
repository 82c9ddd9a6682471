package ua.lormelor.androidtv.modules.profile

import androidx.fragment.app.Fragment

/** Dock panel of MainMenuFragment's item 16; the dock lists no such item, so nothing opens it. */
class ProfileAboutFragment : Fragment()
