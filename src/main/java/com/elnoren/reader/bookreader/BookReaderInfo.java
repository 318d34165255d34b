package com.elnoren.reader.bookreader;

/**
 * The book that a reader screen shows.
 */
public class BookReaderInfo {
}
