package net.garrobex;

import java.util.EventObject;

/**
 * Event fired by a {@link ConnectionNotifier}. It carries either a key and
 * a message, or a code and a message.
 */
public class ConnectionEvent extends EventObject {

	/**
	 * The message text, held by both message events and code events.
	 */
	private final String value;

	/**
	 * Will be false if the event represents
	 * a code, true if the event represents a key and message.
	 */
	private final boolean isMessage;

	/**
	 * The code received in the event, if the event is a code
	 * notification
	 */
	private final int port;

	/**
	 * The key received in the event, if the event is a
	 * message notification
	 */
	private final String key;

	/**
	 * Creates a ConnectionEvent signaling the receipt of a message.
	 * @param source The source of the event.
	 * @param key The key received
	 * @param value The message received
	 */
	public ConnectionEvent(Object source, String key, String value) {
		// EventObject throws IllegalArgumentException on a null source, so every event needs a
		// source.
		super(source);
		// Every constructor must set each final field, so a message event keeps port at 0.
		port = 0;
		this.value = value;
		isMessage = true;
		this.key = key;
	}

	/**
	 * Creates a ConnectionEvent signaling the receipt of a code.
	 * @param source The source of the event.
	 * @param port The code received
	 * @param value The message received
	 */
	public ConnectionEvent(Object source, int port, String value) {
		super(source);
		// A code event has no key, so check isMessage before using key.
		key = null;
		this.port = port;
		this.value = value;
		isMessage = false;
	}

	/**
	 * @return The message received
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return true if the event represents a key and message, false if it represents a code
	 */
	public boolean isMessage() {
		return isMessage;
	}

	/**
	 * @return The code received, if the event is a code notification
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @return The key received, if the event is a message notification
	 */
	public String getKey() {
		return key;
	}

}
