/*
 * Shows the open book's table of contents as indented text rows and reports the tapped entry to
 * the owner's CatalogCallback. refreshCatalog reads the entries from the session's BookContent
 * each time it runs. scrollToCurrentChapter moves the selection to the entry that holds the
 * session's reading position. Both methods, and taps, do nothing useful until a callback is set.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's table of contents in the navigation drawer; choosing an entry opens it.
 */
public class CatalogView extends ListView {

    public interface CatalogCallback {
        ReaderSession getReaderState();

        void onCatalogSelected(Catalog item);
    }

    private CatalogCallback callback;
    /**
     * Kept parallel to the adapter rows, so a tapped position indexes the matching Catalog.
     */
    private final List<Catalog> catalogs = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    private final SettingsListener settingsListener = new SettingsListener() {
        @Override
        public void onSettingsChanged(ReaderSettings settings) {
            setBackgroundColor(settings.getBackgroundColor());
        }
    };

    public CatalogView(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a callback, taps are ignored.
                if (callback != null) {
                    callback.onCatalogSelected(catalogs.get(position));
                }
            }
        });
    }

    public void setCatalogViewCallback(CatalogCallback callback) {
        this.callback = callback;
    }

    public SettingsListener getOnSettingsChangedListener() {
        return settingsListener;
    }

    /**
     * Lists the entries of the open book, indented by level.
     */
    public void refreshCatalog() {
        // Both lists are cleared together so that row positions keep matching entries.
        catalogs.clear();
        adapter.clear();
        // With no callback, or no book content, the list is left empty.
        BookContent content = callback != null ? callback.getReaderState().getBookContent() : null;
        if (content != null) {
            for (Catalog catalog : content.getCatalogs()) {
                catalogs.add(catalog);
                StringBuilder title = new StringBuilder();
                // Two spaces per level; for example, level 2 gives four leading spaces before the
                // title.
                for (int i = 0; i < catalog.level; i++) {
                    title.append("  ");
                }
                adapter.add(title.append(catalog.title).toString());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the entry of the page being read.
     */
    public void scrollToCurrentChapter() {
        // The pending bookmark is the session's reading position; with none, the selection is not
        // moved.
        Bookmark bookmark = callback != null ? callback.getReaderState().getPendingBookmark() : null;
        if (bookmark == null) {
            return;
        }
        // Scanning from the end means the first match is the last entry that starts at or before
        // the position. With entries at (file 0, page 1), (2, 1) and (2, 5) and a position at (2,
        // 3), index 1 is selected. Entries without a start bookmark are skipped, and if none match
        // the selection stays as it was.
        for (int i = catalogs.size() - 1; i >= 0; i--) {
            Bookmark start = catalogs.get(i).bookmark;
            if (start != null && (start.fileId < bookmark.fileId
                    || (start.fileId == bookmark.fileId && start.pageNumber <= bookmark.pageNumber))) {
                setSelection(i);
                return;
            }
        }
    }
}
