package net.garrobex;

import java.io.Serializable;
import java.util.EventListener;

import org.apache.commons.net.util.ListenerList;

/**
 * Fires connection events to the {@link ConnectionListener ConnectionListeners}
 * registered with it.
 */
public class ConnectionNotifier implements Serializable {

    /**
     * Used as the source of every event and must not be null, because EventObject rejects a null
     * source.
     */
    private final Object source;
    private final ListenerList listeners = new ListenerList();

    /**
     * Creates a notifier to fire connection events to listeners
     * registered with it.
     * @param source the source of the fired events
     */
    public ConnectionNotifier(Object source) {
        this.source = source;
    }

    /**
     * <p>
     * Fires a message received event
     * </p>
     * @param key
     *            the received key
     * @param message
     *            the received message
     */
    public void fireMessage(String key, String message) {
        // Each call builds one event, and every listener gets that same event.
        ConnectionEvent event = new ConnectionEvent(source, key, message);
        // Each registered listener must be a ConnectionListener, or the cast throws
        // ClassCastException. If one listener throws, the later listeners are not called.
        for (EventListener el : listeners) {
            ((ConnectionListener) el).onMessageReceived(event);
        }
    }

    /**
     * <p>
     * Fires a code received event
     * </p>
     * @param code
     *            the received code
     * @param message
     *            the received message
     */
    public void fireCode(int code, String message) {
        ConnectionEvent event = new ConnectionEvent(source, code, message);
        for (EventListener el : listeners) {
            ((ConnectionListener) el).onCodeReceived(event);
        }
    }

    /**
     * SocketClient checks this before firing, so no event is built when nothing is registered.
     */
    public int listenerCount() {
        return listeners.getListenerCount();
    }

}
