package com.elnoren.reader.epub.nativeapi;

/**
 * One word (or character) laid out on a page: its box in dp, its place in the content and the
 * line of the page that holds it.
 */
public class WordInfo {
    public int x;
    public int y;
    public int width;
    public int height;
    public int offset;
    public int contentId;
    /**
     * The index into the page's lineArr; PageMarkController uses it to find the line's last word.
     */
    public int lineIndex;
    public String text;

    /**
     * Never null: missing text gives "".
     */
    public String toWord() {
        return text == null ? "" : text;
    }

    @Override
    public String toString() {
        return "word:" + text + ", contentId:" + contentId + ", offset:" + offset;
    }
}
