package com.elnoren.reader;

/**
 * Receives page-flip events broadcast through CReader.sendFlipPageEvent.
 */
public interface CReadEventListener {

    void onFlipPage(CBook mBook, int page, int totalPage);
}
