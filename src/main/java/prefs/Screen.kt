package prefs

/** When MainViewModel.clearGlide may next clear the Glide cache (ms); 0 until the first clear. */
object Screen {
    var timestamp: Long = 0
}
