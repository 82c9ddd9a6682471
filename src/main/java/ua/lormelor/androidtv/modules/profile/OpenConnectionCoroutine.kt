/*
 * Runs openConnectionRequest on the IO dispatcher, which also hands its result back to the
 * fragment.
 */
package ua.lormelor.androidtv.modules.profile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ua.lormelor.common.models.QrCode

internal suspend fun ProfileLoginFragment.openConnection(code: QrCode) {
    withContext(Dispatchers.IO) {
        openConnectionRequest(code)
    }
}
