package com.elnoren.reader.epub;

/**
 * Receives the events of the EPUB engine: the event type and its value.
 */
public interface DocumentEventListener {
    /**
     * Gets the raw type and value; the types are those listed for DocumentEvent.
     */
    public void onResult(int eventType, String value);
}
