/*
 * Broadcast receiver that triggers the update handler for every intent it receives, ignoring
 * action and extras.
 */
package ua.lormelor.androidtv.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import update.UpdateHandler

class UpdateReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        UpdateHandler.handleUpdate()
    }
}
