package com.elnoren.reader.bookreader;

/**
 * Implemented by the reader screen, which hands the book it shows to its lists.
 */
public interface BookReaderListener {
    /**
     * Gives the book of the hosting reader screen to the lists.
     */
    BookReaderInfo getBookReaderInfo();
}
