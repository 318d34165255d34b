/*
 * Shows the book's underlines and notes as one text row each and sends taps and long presses to
 * the owner's DashCallback. It follows the same pattern as the bookmark list. setPageMarkList
 * installs the marks and rebuilds the rows, a page-number lookup is started for each mark whose
 * page is unknown, and pageNumberCallback rebuilds the rows as results arrive. Location conversion
 * is shared with BookmarkView, so both lists hand the same kind of Bookmark to the reader.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's underlines and notes in the navigation drawer: choosing one opens its page (or its
 * note, when it has one), a long press deletes it.
 */
public class DashView extends ListView {

    public interface DashCallback {
        ReaderSession getReaderState();

        int getBookmarkPageNumber(Bookmark bookmark);

        void loadBookmark(Bookmark bookmark);

        void onBookmarkSelected(Bookmark bookmark);

        int confirmDeletePageMark(PageMark pageMark);

        void openPageNote(PageMark pageMark);
    }

    private DashCallback callback;
    /**
     * Row i of the adapter always shows pageMarks.get(i), because refresh rebuilds the rows from
     * this list in order.
     */
    private List<PageMark> pageMarks = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    private final SettingsListener settingsListener = new SettingsListener() {
        @Override
        public void onSettingsChanged(ReaderSettings settings) {
            setBackgroundColor(settings.getBackgroundColor());
        }
    };

    /**
     * A found page number rebuilds every row; a failed lookup leaves that row without a number.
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

    public DashView(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PageMark mark = pageMarks.get(position);
                // TextUtils.isEmpty is true for both null and "". A mark without a note id
                // therefore opens its page, and a mark with one opens its note instead.
                if (TextUtils.isEmpty(mark.getNoteId())) {
                    callback.onBookmarkSelected(toBookmark(mark));
                } else {
                    callback.openPageNote(mark);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the same touch does not also count as
                // a tap.
                callback.confirmDeletePageMark(pageMarks.get(position));
                return true;
            }
        });
    }

    /**
     * Copies the mark's location into a BookMarks only to reuse BookmarkView.toBookmark. The
     * result carries just file id, content id and offset.
     */
    private static Bookmark toBookmark(PageMark mark) {
        BookMarks start = new BookMarks();
        start.setFileId(mark.getFileId());
        start.setContentId(mark.getContentId());
        start.setOffset(mark.getOffset());
        return BookmarkView.toBookmark(start);
    }

    public void setOnDashViewCallBack(DashCallback callback) {
        this.callback = callback;
    }

    public SettingsListener getOnSettingsChangedListener() {
        return settingsListener;
    }

    public PageNumberCallback getCalcPageNumberCallback() {
        return pageNumberCallback;
    }

    public void setPageMarkList(List<PageMark> pageMarks) {
        // A null list becomes an empty one, so refresh and the tap handlers never meet null.
        this.pageMarks = pageMarks != null ? pageMarks : new ArrayList<PageMark>();
        refresh();
    }

    private void refresh() {
        // Rows are rebuilt from scratch to keep positions aligned with pageMarks.
        adapter.clear();
        for (PageMark mark : pageMarks) {
            Bookmark bookmark = toBookmark(mark);
            // Without a callback, every page counts as unknown and no lookup is started.
            int page = callback != null ? callback.getBookmarkPageNumber(bookmark) : 0;
            // An unknown page starts a lookup; its result calls refresh again through
            // pageNumberCallback.
            if (page <= 0 && callback != null) {
                callback.loadBookmark(bookmark);
            }
            // For example, page 7 and content "underlined text" give "7  underlined text"; an
            // unknown page leaves out the number and the two spaces.
            adapter.add((page > 0 ? page + "  " : "") + (mark.getContent() == null ? "" : mark.getContent()));
        }
        adapter.notifyDataSetChanged();
    }
}
