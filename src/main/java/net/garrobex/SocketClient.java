package net.garrobex;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

/**
 * The SocketClient provides the basic operations that are required of
 * client objects accessing sockets. It is meant to be a superclass of 
 * classes using sockets. 
 */
public abstract class SocketClient {

    /**
     * The default SocketFactory shared by all SocketClient instances.
     */
    private static final SocketFactory defaultSocketFactory = SocketFactory.getDefault();

    /**
     * The default ServerSocketFactory shared by all SocketClient instances.
     */
    private static final ServerSocketFactory defaultServerSocketFactory = ServerSocketFactory.getDefault();

    /**
     * The timeout used when connecting the socket.
     */
    protected int connectTimeout = 0;

    /** The receive buffer size (SO_RCVBUF). */
    private int receiveBufferSize = -1;

    /** The send buffer size (SO_SNDBUF). */
    private int sendBufferSize = -1;

    /** The charset to use. */
    private Charset charset = Charset.defaultCharset();

    /**
     * The socket used for the connection.
     */
    protected Socket socket = null;

    /**
     * The hostname used for the connection.
     */
    protected String remoteHost = null;

    /**
     * The connection socket's input stream.
     */
    protected InputStream input = null;

    /**
     * The connection socket's output stream.
     */
    protected OutputStream output = null;

    /**
     * The default socket timeout to use.
     */
    protected int soTimeout = 0;

    /**
     * The remote port to use.
     */
    protected int port = 0;

    /**
     * The SocketFactory being used.
     */
    protected SocketFactory socketFactory = defaultSocketFactory;

    /**
     * The ServerSocketFactory being used.
     */
    protected ServerSocketFactory serverSocketFactory = defaultServerSocketFactory;

    /**
     * Creates the socket, applies the buffer sizes, optionally binds it to a
     * local address, connects it and sets up the streams.
     */
    private void connectSocket(InetAddress host, int port, InetAddress localAddr, int localPort) throws SocketException, IOException {
        // The socket starts unconnected so buffer sizes and a local bind can be applied before
        // connect.
        socket = socketFactory.createSocket();

        // A value of -1 keeps the platform default. Buffer sizes are set before connect because a
        // receive buffer above 64 KB only takes effect if it is set before connecting.
        int size = receiveBufferSize;
        if (size != -1) {
            socket.setReceiveBufferSize(size);
        }

        size = sendBufferSize;
        if (size != -1) {
            socket.setSendBufferSize(size);
        }

        // Bind only when a local address is given
        if (localAddr != null) {
            // bind() requires a SocketAddress
            socket.bind(new InetSocketAddress(localAddr, localPort));
        }

        // Connect to the endpoint with the configured connection timeout
        socket.connect(new InetSocketAddress(host, port), connectTimeout);

        // Set up the streams
        setupStreams();
    }

    /**
     * Close failures are swallowed so disconnect always goes on to clear its remaining fields.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ignored) {
            }
        }
    }

    /**
     * Initialize the streams and apply the socket timeout.
     */
    protected void setupStreams() throws IOException {
        // The timeout is applied before the streams are taken. A value of 0 means reads block with
        // no limit.
        socket.setSoTimeout(soTimeout);
        input = socket.getInputStream();
        output = socket.getOutputStream();
    }

    /**
     * An IOException from close is ignored, and the caller continues as if the socket were
     * released.
     */
    private void closeSocket(final Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (final IOException ignored) {
            }
        }
    }

    /**
     * Opens a Socket connected to a remote host at the specified port.
     *
     * @param host
     *            The remote host.
     * @param port
     *            The port to connect to on the remote host.
     * @throws SocketException If the socket could not be created or configured
     * @throws IOException If the connection fails
     */
    public void connect(final String host, final int port) throws SocketException, IOException {
        // remoteHost is set before the name lookup, so it stays set if resolving or connecting
        // throws.
        remoteHost = host;
        // No local address is passed, so the socket is not bound here and -1 is ignored. The port
        // argument is used, not the port field.
        connectSocket(InetAddress.getByName(host), port, null, -1);
    }

    /**
     * Closes the socket and its streams and clears the connection state.
     *
     * @throws IOException
     */
    public void disconnect() throws IOException {
        // Closing a socket also closes its streams, so the two stream closes below normally do
        // nothing.
        closeSocket(socket);
        closeQuietly(input);
        closeQuietly(output);

        // Clearing these fields makes isConnected return false and lets connect start again from
        // scratch.
        socket = null;
        remoteHost = null;
        input = null;
        output = null;
    }

    /**
     * Returns the {@link ConnectionNotifier} associated with this client. The
     * returned notifier should be used to notifier the client about incoming
     * messages from the server.
     *
     * @return the {@link ConnectionNotifier} associated with this client.
     */
    protected abstract ConnectionNotifier getNotifier();

    /**
     * Notifies listeners about a new incoming message.
     *
     * @param key the key.
     * @param message the message.
     */
    protected void notifyMessage(final String key, final String message) {
        // When nothing listens, no event object is built at all.
        if (getNotifier().listenerCount() > 0) {
            getNotifier().fireMessage(key, message);
        }
    }

    /**
     * Notifies listeners about a new incoming code.
     *
     * @param code the code.
     * @param message the message.
     */
    protected void notifyCode(final int code, final String message) {
        if (getNotifier().listenerCount() > 0) {
            getNotifier().fireCode(code, message);
        }
    }

    /**
     * @return the local address of the socket.
     */
    public InetAddress getLocalAddress() {
        // Needs a socket. Before connect and after disconnect, socket is null.
        return socket.getLocalAddress();
    }

    /**
     *
     * @return the IP address of the remote host.
     */
    public InetAddress getRemoteAddress() {
        // Same precondition as above. Socket.getInetAddress returns null if the socket never
        // connected.
        return socket.getInetAddress();
    }

    /**
     * Socket.isConnected stays true after close, so a null socket is what marks the client as
     * disconnected.
     */
    public boolean isConnected() {
        if (socket == null) {
            return false;
        }
        return socket.isConnected();
    }

    /**
     * Sets the port number of the remote host.
     *
     * @param port The port number of the remote host.
     */
    public void setPort(final int port) {
        // Only stores the value. connect takes its own port argument and does not read this field.
        this.port = port;
    }

    /**
     * Gets whether the socket is the same host as the remote address.
     *
     * @return whether the socket is the same host as the remote address
     */
    public boolean isSameHost(Socket s) {
        // Compares IP addresses only, not ports. s must not be null, and a socket must exist.
        return s.getInetAddress().equals(this.getRemoteAddress());
    }
}
