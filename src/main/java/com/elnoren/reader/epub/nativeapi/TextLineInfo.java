/*
 * Describes one rendered text line: its character count, its index, its box relative to the page
 * content and its words. It also has helpers that pick the first and last word and a debug string.
 */
package com.elnoren.reader.epub.nativeapi;

/**
 * C++:TextLineInfo
 */
public class TextLineInfo {

    /**
     * 当前文本行的字符数
     */
    public int length;

    /**
     * 当前文本行的索引
     */
    public int index;

    /**
     * 当前文本行的字符信息数组
     */
    public WordInfo[] wordArr;

    /**
     * 当前文本行相对于当前页内容(不包含上下间距)的x
     */
    public int x;

    /**
     * 当前文本行相对于当前页内容(不包含上下间距)的y
     */
    public int y;

    /**
     * 当前文本行的宽
     */
    public int width;

    /**
     * 当前文本行的高
     */
    public int height;


    /**
     * The loop starts at the end and breaks on reaching index length-2, so only the last element
     * is taken; e.g. with 3 words it takes wordArr[2] and stops at i=1. An empty or null array
     * gives null.
     */
    public WordInfo lastWordInfo() {
        if (wordArr == null) {
            return null;
        }
        WordInfo wordInfo = null;
        for (int i = wordArr.length - 1; i >= 0; i--) {
            if (i == wordArr.length - 2) {
                break;
            }
            wordInfo = wordArr[i];
        }

        return wordInfo;
    }

    /**
     * The loop breaks at i=1, so it returns wordArr[0], or null when the array is null or empty.
     */
    public WordInfo firstWordInfo() {
        if (wordArr == null) {
            return null;
        }
        WordInfo wordInfo = null;
        for (int i = 0; i < wordArr.length; i++) {
            if (i == 1) {
                break;
            }
            wordInfo = wordArr[i];
        }

        return wordInfo;
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        String prefix = "index:" + index + ", ";
        prefix += "x:" + x + ", ";
        prefix += "y:" + y + ", ";
        prefix += "Width:" + width + ", ";
        prefix += "Height:" + height + ", ";
        // Each word is wrapped in brackets with the whole line prefix repeated; a null word array
        // prints only the prefix, and an empty one prints nothing at all.
        if (wordArr != null) {
            for (int i = 0; i < wordArr.length; i++) {
                if (i == wordArr.length - 1) {
                    ret.append("[").append(prefix).append(wordArr[i].toString()).append("]");
                } else {
                    ret.append("[").append(prefix).append(wordArr[i].toString()).append("],");
                }
            }
        } else {
            ret.append(prefix);
        }
        return ret.toString();
    }
}
