/*
 * Shows the book's bookmarks as one text row each and sends taps and long presses to the owner's
 * BookmarkCallback. setMarkList installs the list and rebuilds the rows. For each row whose page
 * number the callback does not know yet, a lookup is started. When a lookup ends,
 * pageNumberCallback rebuilds the rows, so numbers appear as they are found. The owner must hand
 * settingsListener and pageNumberCallback to whatever sends settings changes and page-number
 * results.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's bookmarks in the navigation drawer, each with its page; choosing one opens its page,
 * a long press deletes it.
 */
public class BookmarkView extends ListView {

    /**
     * Implemented by the reader screen: it turns bookmarks into page numbers, starts page-number
     * lookups, opens a chosen bookmark and handles deletion.
     */
    public interface BookmarkCallback {
        ReaderSession getReaderState();

        int getBookmarkPageNumber(Bookmark bookmark);

        void loadBookmark(Bookmark bookmark);

        void onBookmarkSelected(Bookmark bookmark);

        int confirmDeleteBookmark(BookMarks bookMark);
    }

    private BookmarkCallback callback;
    /**
     * Row i of the adapter always shows markList.get(i), because refresh rebuilds every row from
     * this list in order.
     */
    private List<BookMarks> markList = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    /**
     * Keeps the list background in step with the reader's colour whenever the settings change.
     */
    private final SettingsListener settingsListener = new SettingsListener() {
        @Override
        public void onSettingsChanged(ReaderSettings settings) {
            setBackgroundColor(settings.getBackgroundColor());
        }
    };

    /**
     * A found page number rebuilds every row; a failed lookup changes nothing, so that row keeps
     * showing only its text.
     */
    private final PageNumberCallback pageNumberCallback = new PageNumberCallback() {
        @Override
        public void onBookmarkLoaded(Bookmark bookmark) {
            refresh();
        }

        @Override
        public void onBookmarkFailed(Bookmark bookmark) {
        }
    };

    public BookmarkView(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands over a Bookmark that carries only the file id, content id and offset of
                // the chosen mark.
                callback.onBookmarkSelected(toBookmark(markList.get(position)));
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the same touch does not also count as
                // a tap and open the bookmark.
                callback.confirmDeleteBookmark(markList.get(position));
                return true;
            }
        });
    }

    /**
     * Copies only the three location fields; pageNumber and every other Bookmark field keep their
     * defaults.
     */
    static Bookmark toBookmark(BookMarks mark) {
        Bookmark bookmark = new Bookmark();
        bookmark.fileId = mark.getFileId();
        bookmark.contentId = mark.getContentId();
        bookmark.offset = mark.getOffset();
        return bookmark;
    }

    public void setBookmarkViewCallback(BookmarkCallback callback) {
        this.callback = callback;
    }

    public SettingsListener getOnSettingsChangedListener() {
        return settingsListener;
    }

    public PageNumberCallback getCalcPageNumberCallback() {
        return pageNumberCallback;
    }

    public List<BookMarks> getMarkList() {
        return markList;
    }

    public void setMarkList(List<BookMarks> markList) {
        // A null list becomes an empty one, so refresh and the click handlers never meet null.
        this.markList = markList != null ? markList : new ArrayList<BookMarks>();
        refresh();
    }

    /**
     * Each row is the page number, once known, and the text the bookmark starts with; unknown page
     * numbers are looked up.
     */
    private void refresh() {
        // Rows are rebuilt from scratch so that their positions match markList again.
        adapter.clear();
        for (BookMarks mark : markList) {
            Bookmark bookmark = toBookmark(mark);
            // Without a callback every page counts as unknown (0), and no lookup can be started.
            int page = callback != null ? callback.getBookmarkPageNumber(bookmark) : 0;
            // Each unknown page starts a lookup. When it ends, onBookmarkLoaded calls refresh
            // again, which asks for the number once more.
            if (page <= 0 && callback != null) {
                callback.loadBookmark(bookmark);
            }
            // For example, page 12 and content "Chapter one" give "12  Chapter one"; an unknown
            // page gives just "Chapter one", and null content gives an empty text part.
            adapter.add((page > 0 ? page + "  " : "") + (mark.getContent() == null ? "" : mark.getContent()));
        }
        adapter.notifyDataSetChanged();
    }
}
