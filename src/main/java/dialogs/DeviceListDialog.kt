/*
 * Lists devices in a vertical grid and reports the chosen device through onDisable. Devices are
 * ordered so that any whose uuid equals KidsMode.getDeviceUuid() come last. Picking a device in
 * the adapter calls onDisable and then dismisses the dialog, while the close icon cancels it
 * instead. show() requests focus on the grid at once and again 300 ms later.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.leanback.widget.VerticalGridView
import api.KidsMode
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileDevicesFragment
import ua.lormelor.common.models.Device

class DeviceListDialog(
    context: Context,
    devices: List<Device>,
    private val onDisable: (Device) -> Unit
) : Dialog(context, R.style.AppTheme_Dialog) {

    private val deviceList: VerticalGridView

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_device_list, null, false)
        setContentView(v)

        v.findViewById<ImageView>(R.id.close).setOnClickListener { onCloseClick(it) }

        // Сначала другие устройства, потом текущее (в конце)
        val otherDevices = devices.filter { it.uuid != KidsMode.getDeviceUuid() }
        // Both filters keep input order and duplicates; for example, [A(current), B, C] becomes
        // [B, C, A], and if nothing matches the list keeps its original order.
        val selfDevice = devices.filter { it.uuid == KidsMode.getDeviceUuid() }

        val sortedDevices = otherDevices + selfDevice

        // The callback runs before dismiss(), so onDisable receives the device while the dialog is
        // still showing.
        val adapter = ProfileDevicesFragment.DeviceAdapter(sortedDevices) {
            onDisable(it)
            dismiss()
        }


        val grid: VerticalGridView = v.findViewById<VerticalGridView>(R.id.devices)
        grid.setAdapter(adapter)
        this.deviceList = grid
    }

    private fun onCloseClick(view: View) {
        // cancel() rather than dismiss() means any cancel listener also fires when the list is
        // closed this way.
        cancel()
    }

    private fun requestListFocus() {
        deviceList.requestFocus()
    }

    override fun show() {
        super.show()
        deviceList.requestFocus()
        // A new main-looper handler is created on each show() call; the delayed callback only asks
        // the grid for focus again.
        val handler = Handler(Looper.getMainLooper())
        // Request focus again once the dialog has settled
        handler.postDelayed({ this.requestListFocus() }, 300)
    }
}
