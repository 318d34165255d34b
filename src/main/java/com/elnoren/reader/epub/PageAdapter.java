/*
 * Binds a list of DbResult<EpubPage> entries to RecyclerView page views, showing a loading, error
 * or content state for each and coloring the text for style 3. A page whose bitmap is missing or
 * recycled, or a FILE page in the content state, is requested through the PageTouchHandler
 * listener; the FILE case also swaps its list entry to loading. Touches on a page go to the
 * listener first while the page is marking, then to one shared GestureDetector whose TapListener
 * reports taps, long presses and scrolls for the page touched last. setReader and setPages must be
 * called before binding, since onBindViewHolder reads both without null checks.
 */
package com.elnoren.reader.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.widget.PageView;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String tag = "EPUB_READER_" + PageAdapter.class.getSimpleName();
    /**
     * One detector serves every page; the touch listener sets TapListener's current view before
     * each event so its callbacks name the touched page.
     */
    private GestureDetector gestureDetector;
    private PageTouchHandler listener;
    /**
     * Stored by reference from setPages; replaceItem and setItemBookmarked write into this same
     * list.
     */
    private List<DbResult<EpubPage>> pages;
    private ReaderSession reader;
    private List<PageMark> marks = new ArrayList<>();
    /**
     * Transparent drawable shown whenever a page has no bitmap to draw.
     */
    private ColorDrawable blankDrawable = new ColorDrawable(Color.TRANSPARENT);
    private boolean showBookmark = true;

    private TapListener tapListener = new TapListener();

    public PageAdapter(final Context ctx) {
        gestureDetector = new GestureDetector(ctx, tapListener);
    }

    public void setReader(final ReaderSession reader) {
        this.reader = reader;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType) {
        return new PageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lib_reader_item_page,
                        parent,
                        false));
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder viewHolder,
            final int position) {

        final PageViewHolder holder = (PageViewHolder) viewHolder;
        final Context ctx = holder.itemView.getContext();
        if (reader.getConfig().getStyle() == 3) {//夜间模式
            holder.chapterText.setTextColor(ctx.getResources().getColor(R.color.lib_reader_chapter_night));
            holder.pageNumberText.setTextColor(ctx.getResources().getColor(R.color.lib_reader_paging_night));
            holder.messageText.setTextColor(ctx.getResources().getColor(R.color.lib_reader_page_text_night));
        } else {
            holder.chapterText.setTextColor(ctx.getResources().getColor(R.color.lib_reader_chapter));
            holder.pageNumberText.setTextColor(ctx.getResources().getColor(R.color.lib_reader_paging));
            holder.messageText.setTextColor(ctx.getResources().getColor(R.color.lib_reader_page_text));
        }

        // Kept on the holder so onViewRecycled can hand this page to the listener later.
        holder.item = pages.get(position);
        final EpubPage epubPage = holder.item.getData();

        holder.pageView.setDrawingCacheEnabled(false);
        holder.pageView.setEpubPage(epubPage);
        holder.pageView.setMarkList(marks);
        holder.pageView.setStyle(reader.getConfig().getStyle());
        final TextView chapterText = holder.chapterText;
        // Cleared first; only a page whose bitmap is drawn gets its chapter title below, so
        // loading, error and missing-bitmap pages show no stale title.
        chapterText.setText(null);
        updatePageNumber(holder,
                position);
        // Hidden first so a recycled holder never shows the previous page's bookmark icon.
        holder.bookmarkIcon.setVisibility(View.INVISIBLE);
        // For example, a loading page of a non-FILE type shows the status area with neither a
        // progress bar nor a message, while a loading FILE page also shows the progress bar.
        if (holder.item.isLoading()) {
            // show loading view
            if (epubPage.getPageType() == EpubPage.PageType.FILE) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            holder.messageText.setVisibility(View.GONE);
            holder.loadingStatus.setVisibility(View.VISIBLE);
            holder.pageView.setImageDrawable(blankDrawable);
        } else if (holder.item.isError()) {
            // show error message
            holder.progressBar.setVisibility(View.GONE);
            // The error text comes from the DbResult message and fills the status area in place of
            // the page image.
            holder.messageText.setText(holder.item.getMessage());
            holder.messageText.setVisibility(View.VISIBLE);
            holder.loadingStatus.setVisibility(View.VISIBLE);
            holder.pageView.setImageDrawable(blankDrawable);
        } else {
            // show page content
            holder.loadingStatus.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
            if (epubPage != null) {
                holder.bookmarkIcon.setVisibility(epubPage.isBookmarked() && showBookmark ? View.VISIBLE : View.INVISIBLE);
            }

            // A FILE page in the content state is not drawn: the listener is asked for it and its
            // entry becomes loading(epubPage), so the next bind of this position takes the loading
            // branch. With no listener nothing is requested and no drawable is set here.
            if (epubPage.getPageType() == EpubPage.PageType.FILE) {
                if (listener != null) {
                    holder.pageView.setImageDrawable(blankDrawable);
                    listener.requestPage(epubPage);
                    // replaceItem only changes the list and issues no notify call, so the progress
                    // bar for this holder is shown directly on the next line.
                    replaceItem(position,
                            DbResult.loading(epubPage));
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                // A page without page info counts as having no bitmap; a recycled bitmap is also
                // treated as missing and requested again.
                final Bitmap bitmap = epubPage.getPageInfo() == null ? null : epubPage.getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    holder.pageView.setImageDrawable(blankDrawable);
                    if (listener != null) {
                        listener.requestPage(epubPage);
                    }
                } else {
                    holder.pageView.setImageBitmap(bitmap);
                    if(listener != null) {
                        chapterText.setText(listener.getPageTitle(epubPage));
                    }
                }
            }
        }

        // A page in marking mode hands its moves and its lifts to the listener before the gesture
        // detector sees them.
        holder.pageView.setOnTouchListener((v,
                                            event) -> {
            // Only UP, CANCEL and MOVE are taken over, and only when a listener exists; DOWN
            // always falls through, so the detector still sees the start of each gesture.
            if (holder.pageView.isMarking()) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (listener != null) {
                        listener.onMarkingUp(holder.pageView, event);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (listener != null) {
                        listener.onMarkingMove(holder.pageView, event);
                        return true;
                    }
                }
            }
            // While the pager computes its layout, gestures reach the detector only in marking
            // mode; otherwise every touch goes through it.
            if (this.gestureDetector != null) {
                tapListener.setCurrentView(holder.pageView);
                if (listener != null && listener.isComputingLayout()) {
                    if (holder.pageView.isMarking()) {
                        return this.gestureDetector.onTouchEvent(event);
                    }
                } else {
                    return this.gestureDetector.onTouchEvent(event);
                }

            }
            // Reached when there is no detector, or when layout is being computed and the page is
            // not marking; the event is then left unhandled here.
            return false;
        });
    }

    /**
     * Shows "current/total" in scroll mode, otherwise the pagination progress, or nothing
     * when no listener is set.
     */
    private void updatePageNumber(final PageViewHolder holder,
                                  final int position) {
        // getItem has no bounds check, so position must be a valid index.
        final EpubPage page = getItem(position).getData();
        final String pageNumber;
        if (listener != null) {
            if (listener.isScrollMode()) {
                // For example, position 4 in a 10-page list shows "5/10".
                pageNumber = String.format("%d/%d",
                        position + 1,
                        getItemCount());
            } else {
                // For example a loading percent of 42.4 shows as "分页中42%", and any value of 100 or
                // more shows "100%".
                if (listener.getLoadingPercent() >= 100) {
                    pageNumber = "100%";
                } else {
                    pageNumber = String.format("分页中%.0f%s", listener.getLoadingPercent(), "%");
                }
            }
        } else {
            pageNumber = null;
        }
        holder.pageNumberText.setText(pageNumber);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setPages.
        return pages == null ? 0 : pages.size();
    }

    public DbResult<EpubPage> getItem(final int position) {
        // No bounds or null check; callers pass an index below getItemCount with pages set.
        return pages.get(position);
    }

    public void setItemBookmarked(int index,
                                  boolean bookmarked) {
        // The flag is set on the page object in place, so the set call stores the same entry back;
        // an entry without data is left as it is. No notify call is made, so the row is not
        // redrawn here.
        final DbResult<EpubPage> dbResult = pages.get(index);
        if (dbResult.getData() != null) {
            dbResult.getData().setBookmarked(bookmarked);
            pages.set(index,
                    dbResult);
        }
    }

    /**
     * Forwards each recognized gesture to the listener together with the page view set for the
     * current touch.
     */
    private final class TapListener extends GestureDetector.SimpleOnGestureListener {
        PageView currentView;

        public void setCurrentView(final PageView currentView) {
            this.currentView = currentView;
        }

        @Override
        public boolean onDown(final MotionEvent e) {
            // Returning true makes the detector report the down as handled, so the page view keeps
            // receiving the rest of the gesture even with no listener.
            if (listener != null) {
                listener.onPageDown(currentView,
                        e);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            // Called only once the detector rules out a double tap, so a double tap never also
            // reports a single tap.
            if (listener != null) {
                listener.onPageSingleTap(currentView,
                        e);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {

            if (listener != null) {
                listener.onPageDoubleTap(currentView,
                        e);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            if (listener != null) {
                listener.onPageLongPress(currentView,
                        e);
            }
        }

        @Override
        public boolean onScroll(final MotionEvent e1,
                                final MotionEvent e2,
                                final float distanceX,
                                final float distanceY) {
            if (listener != null) {
                // The listener decides whether the scroll was consumed.
                return listener.onPageScroll(currentView,
                        e1,
                        e2,
                        distanceX,
                        distanceY);
            } else {
                return false;
            }
        }
    }

    /**
     * Looks each child view up once by id when the holder is created, so binding only sets values.
     */
    static class PageViewHolder extends RecyclerView.ViewHolder {

        DbResult<EpubPage> item;
        PageView pageView;
        TextView chapterText;
        View loadingStatus;
        View progressBar;
        TextView messageText;
        TextView pageNumberText;
        ImageView bookmarkIcon;
        View itemView;

        public PageViewHolder(final View v) {
            super(v);
            itemView = v;
            pageView = v.findViewById(R.id.page_view);
            chapterText = v.findViewById(R.id.tv_chapter);
            loadingStatus = v.findViewById(R.id.loading_status);
            progressBar = v.findViewById(R.id.pb_loading);
            messageText = v.findViewById(R.id.tv_message);
            pageNumberText = v.findViewById(R.id.tv_page_number);
            bookmarkIcon = v.findViewById(R.id.bookMarkIconIv);
        }
    }

    @Override
    public void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder) {
        PageViewHolder pageViewHolder = (PageViewHolder) holder;
        if (listener != null) {
            // item is the entry last bound to this holder, so the listener gets the page that is
            // leaving the screen.
            listener.onPageRecycled(pageViewHolder.item.getData());
        }
        super.onViewRecycled(holder);
    }

    public void setPages(final List<DbResult<EpubPage>> pages) {
        this.pages = pages;
    }

    public void setShowBookmark(boolean showBookmark) {
        this.showBookmark = showBookmark;
    }

    public void setMarks(List<PageMark> marks) {
        // Stored by reference and passed to every page bound after this call; pages already on
        // screen keep the list they were given.
        this.marks = marks;
    }

    public int replaceItem(int index,
                           DbResult<EpubPage> item) {
        // For example, index 5 in a 5-page list returns -1 and changes nothing; with no pages set,
        // getItemCount is 0, so every index returns -1.
        if (index >= 0 && index < getItemCount()) {
            pages.set(index,
                    item);
            return index;
        } else {
            return -1;
        }
    }

    public void setListener(PageTouchHandler listener) {
        this.listener = listener;
    }
}
