/*
 * Callback that receives the reader settings after they change.
 */
package com.elnoren.reader.epub;

public interface SettingsListener {
    public void onSettingsChanged(ReaderSettings settings);
}
