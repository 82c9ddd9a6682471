/*
 * Contract for provider-specific socket helpers that report support, set ALPN protocols and read
 * the negotiated one.
 */
package tls.platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

interface SocketAdapter {
    fun isSupported(sslSocket: SSLSocket): Boolean
    fun supportsAlpn(): Boolean
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
    fun setAlpnProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
