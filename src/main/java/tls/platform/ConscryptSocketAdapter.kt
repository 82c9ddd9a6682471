/*
 * Adapts OkHttp's ALPN handling to sockets from the Conscrypt provider: it sets the offered
 * protocols before the handshake and reads the chosen one after. The companion factory lets
 * LazySocketAdapter build it only for a Conscrypt socket on Android.
 */
package tls.platform

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import okhttp3.internal.platform.Platform
import okhttp3.Protocol

class ConscryptSocketAdapter : SocketAdapter {

    companion object {
        val adapterFactory: LazySocketAdapter.SocketAdapterFactory =
            object : LazySocketAdapter.SocketAdapterFactory {

                override fun isSupported(sslSocket: SSLSocket): Boolean {
                    return Platform.isAndroid && Conscrypt.isConscrypt(sslSocket)
                }

                override fun create(sslSocket: SSLSocket): SocketAdapter {
                    return ConscryptSocketAdapter()
                }
            }
    }

    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override fun supportsAlpn(): Boolean {
        return Platform.isAndroid
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Sockets from other providers yield null instead of being queried.
        return if (isSupported(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }
    }

    override fun setAlpnProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        if (isSupported(sslSocket)) {
            // Session tickets are turned on alongside ALPN for every supported socket.
            Conscrypt.setUseSessionTickets(sslSocket, true)

            // Protocol values are converted to their ALPN name strings, because Conscrypt takes a
            // string array.
            val protocolList = Platform.alpnProtocolNames(protocols)
            Conscrypt.setApplicationProtocols(
                sslSocket,
                protocolList.toTypedArray()
            )
        }
    }
}
