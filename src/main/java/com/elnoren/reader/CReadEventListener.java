/*
 * Receives page-flip events carrying the book, the current page and the total page count.
 */
package com.elnoren.reader;

public interface CReadEventListener {

    void onFlipPage(CBook book, int page, int totalPage);
}
