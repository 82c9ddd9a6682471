package net.garrobex;

import java.util.EventListener;

/**
 * A listener for events fired by a {@link ConnectionNotifier}.
 */
public interface ConnectionListener extends EventListener {

    /**
     * This method is invoked when a code is received.
     * @param event  The ConnectionEvent fired
     */
    void onCodeReceived(ConnectionEvent event);

    /**
     * This method is invoked when a message is received.
     * @param event  The ConnectionEvent fired
     */
    void onMessageReceived(ConnectionEvent event);
}
