/*
 * Callback that receives one string of text.
 */
package com.elnoren.reader.epub;

public interface TextCallback {
    void onText(String text);
}
