package com.elnoren.reader;

/**
 * Told by the host when a note has been deleted.
 */
public interface NoteDeleteCallback {
}
