/*
 * Carries one engine event as a type code with an optional text value. The progress field can
 * change and starts at 0 until setProgress is called.
 */
package com.elnoren.reader.epub;

/**
 * An event of the engine: 0 reset, 3 pagination done, 4 other, 5 pagination progress (the value is
 * the percentage).
 */
public class DocumentEvent {
    private final int eventType;
    private final String value;
    /**
     * Not final: it is set after construction, apart from the type and value.
     */
    private float progress;

    public DocumentEvent(int eventType, String value) {
        this.eventType = eventType;
        this.value = value;
    }

    /**
     * Type -1 matches none of the listed event types. It serves as the "no event yet" value.
     */
    public static DocumentEvent empty() {
        return new DocumentEvent(-1, null);
    }

    public int getEventType() {
        return eventType;
    }

    public String getValue() {
        return value;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "DocumentEvent{type=" + eventType + ", value=" + value + ", progress=" + progress + "}";
    }
}
