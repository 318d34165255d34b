/*
 * Callback that receives either a list of NoteItem entries or a single one.
 */
package com.elnoren.reader.epub;

import java.util.List;

public interface ItemCallback {
    void onItems(List<NoteItem> items);
    void onItem(NoteItem item);
}
