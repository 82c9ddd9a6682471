/*
 * Keeps a Context and a VodApi. The interface it implements declares no methods.
 */
package promotions

import android.content.Context
import ua.lormelor.common.network.VodApi

internal class RemoteDownloadProviderImpl(
    private val context: Context,
    private val vodApi: VodApi
) : RemoteDownloadProvider
