package tls.platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

/**
 * Defers building a real adapter until a socket the factory accepts arrives, then reuses that
 * single delegate for all later calls.
 */
class LazySocketAdapter(
  private val socketAdapterFactory: SocketAdapterFactory) : SocketAdapter {

  private var delegate: SocketAdapter? = null

  /**
   * Synchronized so that concurrent handshakes create at most one delegate; once it is set, it is
   * returned without rechecking the new socket.
   */
  @Synchronized private fun getDelegate(sslSocket: SSLSocket): SocketAdapter? {
    if (delegate == null && socketAdapterFactory.isSupported(sslSocket))
      delegate = socketAdapterFactory.create(sslSocket)
    return delegate
  }

  override fun isSupported(sslSocket: SSLSocket): Boolean =
    socketAdapterFactory.isSupported(sslSocket)

  override fun supportsAlpn(): Boolean = true

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
    getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

  override fun setAlpnProtocols(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    // A socket that is unsupported while no delegate exists yet is left unchanged.
    getDelegate(sslSocket)?.setAlpnProtocols(sslSocket, hostname, protocols)
  }

  interface SocketAdapterFactory {

    fun isSupported(sslSocket: SSLSocket): Boolean

    fun create(sslSocket: SSLSocket): SocketAdapter
  }
}
