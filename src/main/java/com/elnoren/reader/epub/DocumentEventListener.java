package com.elnoren.reader.epub;

/**
 * Callback that receives a string path together with its index.
 */
public interface IndexedResultCallback {
    public void onResult(int index, String path);
}
