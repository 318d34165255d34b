/*
 * Holds a page's text lines together with the index of the file they come from, and renders them
 * as a debug string.
 */
package com.elnoren.reader.epub.nativeapi;

/**
 * C++:PageTextInfo
 */
public class PageTextInfo {

    /**
     * 当前页的文本信息所在文件的索引
     */
    public int fileId;

    /**
     * 具体的文本行列表，可能为null
     */
    public TextLineInfo[] lineArr;

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        String prefix = "fileID:" + fileId + ", ";
        // Each line is wrapped in braces with the fileID prefix repeated, separated by commas,
        // inside an outer pair; e.g. two lines of file 3 give {{fileID:3, L1},{fileID:3, L2}},
        // while a null or empty array gives {fileID:3, }.
        if (lineArr != null && lineArr.length > 0) {
            ret.append("{");
            for (int i = 0; i < lineArr.length; i++) {
                if (i == lineArr.length - 1) {
                    ret.append("{").append(prefix).append(lineArr[i].toString()).append("}");
                } else {
                    ret.append("{").append(prefix).append(lineArr[i].toString()).append("},");
                }
            }
            ret.append("}");
        } else {
            ret.append("{").append(prefix).append("}");
        }
        return ret.toString();
    }
}
