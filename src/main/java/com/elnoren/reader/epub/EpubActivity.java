/*
 * Runs a book-reading screen. It takes the book from the launching intent, loads the user's saved
 * display preference, prepares and opens the document through EpubViewModel, and then shows pages
 * in documentPager, a RecyclerView that snaps one page at a time and is fed by PageAdapter. Each
 * asynchronous step returns a MediatorLiveData that is observed until it succeeds or fails and is
 * then unsubscribed; results that change the adapter are posted through uiHandler while the pager
 * is computing layout. Style, text-level and size changes are staged as pending settings in the
 * ReaderSession, and updateSettings applies them one batch at a time. Bookmarks and page marks are
 * written through ReaderDao, sent for cloud sync when allowed (MarkHandler gets the replies), and
 * read back through the view model's LiveData.
 */
package com.elnoren.reader.epub;

import android.Manifest;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.reader.BookFormat;
import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.MarkSyncManager;
import com.elnoren.reader.CloudPageMarkManager;
import com.elnoren.reader.DeleteNoteDialog;
import com.elnoren.reader.R;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.db.ReaderDao;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.mark.PageMarkCallback;
import com.elnoren.reader.epub.mark.PageMarkController;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.PageInfo;
import com.elnoren.reader.epub.util.PageMarkHelper;
import com.elnoren.reader.epub.widget.DocumentPager;
import com.elnoren.reader.epub.widget.PageView;
import com.elnoren.reader.epub.widget.PagerLayoutManager;
import com.elnoren.reader.epub.widget.PullDownBookMarksView;
import com.elnoren.reader.util.ObjectUtils;
import com.elnoren.reader.util.FontUtil;
import com.elnoren.reader.util.PathUtils;
import com.elnoren.reader.util.ReaderPrefs;
import com.elnoren.reader.util.ScreenUtils;
import com.elnoren.reader.util.SyncUtils;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;
import com.elnoren.reader.util.UuidUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Most views and controllers are created in initViews, which runs only from openDocument after the
 * storage permission is granted, so until then those fields are still null.
 */
public class EpubActivity extends AppCompatActivity {

    public static final String LOG_TAG = "EPUB_READER";

    /**
     * Created in onCreate, so it runs handleDocumentEvent on that thread's looper;
     * documentEventListener drops events while it is still null.
     */
    private EventHandler eventHandler;

    /**
     * Obtained through ViewModelProviders, so the view model and its ReaderSession survive a
     * configuration-change recreation; openDocument treats a session that already has a book as
     * one that is already open.
     */
    private EpubViewModel viewModel;

    /**
     * Views that redraw when the settings change. addSettingsListener adds each listener only
     * once, notifySettingsChanged calls them in the order they were added, and finish empties the
     * list.
     */
    private List<SettingsListener> settingsListeners = new ArrayList<>();

    /**
     * The bookmark view and the dash view. applyBookmarkLoaded and applyBookmarkFailure tell them
     * when a bookmark's page number has been worked out or could not be.
     */
    private List<PageNumberCallback> pageNumberCallbacks = new ArrayList<>();

    /**
     * Handler for the main thread. Adapter updates are posted to it while RecyclerView is in a
     * layout pass, and finish removes every callback still queued on it.
     */
    private Handler uiHandler = new Handler();

    /**
     * Catalog entry the user last chose. Together with currentBookmark it forms the pending
     * navigation target; paging, seeking and scrolling clear both, so later rebuilds fall back to
     * the session's pending bookmark.
     */
    private Catalog currentCatalog;

    /**
     * Bookmark to jump to. refreshAdapter and rebuildPages use it only when its pageNumber is
     * positive and fits inside its chapter's page list, and they clear it once it is used.
     */
    private Bookmark currentBookmark;

    private DrawerLayout drawerLayout;

    private View pageContainer;

    private View toolbar;

    private View placeHolderView;

    private ImageButton backButton;

    private TextView titleView;

    private ImageButton menuButton;

    private BottomBar bottomBar;

    private NaviView naviView;

    private DocumentPager documentPager;

    private PageAdapter pageAdapter;

    private View emptyCoverView;

    private View loadingView;

    private TextView messageView;

    private Dialog noteDialog;

    private MarkHandler markHandler;

    private PullDownBookMarksView pullDownBookMarksView;

    private LinearLayout headerContainer;

    private TextView headTipsView;

    private ImageView markIconView;

    private ImageView floatView;

    /**
     * Adapter position of the first visible page. Scroll-state changes and seekToPage update it,
     * and showBookmarkHeader flags this item as bookmarked.
     */
    private int currentPosition;

    /**
     * Page on screen now, used to match bookmarks and to build new ones. updateSettings sets it to
     * null when the layout changes, and applyPageLoaded swaps in the adapter's own object for the
     * same page.
     */
    private EpubPage currentPage;

    /**
     * Set to true by the dash view's selection and to false by the bookmark view's.
     * navigateToBookmark uses it to decide how to find the bookmark shown in the pull-down header.
     */
    private boolean fromPageMark;

    /**
     * Shows and hides the toolbar and the bottom bar. Gesture handlers call resetHideTimer while
     * the user interacts.
     */
    private SystemUiHelper systemUiHelper;

    /**
     * Turns page touches into page-mark actions. It is created in openDocument; the single-tap,
     * double-tap, long-press and marking handlers call it without a null check.
     */
    private PageMarkController pageMarkController;

    private Button debugButton;

    /**
     * Restyles the toolbar, the title and the page background. Styles 1, 2 and 3 each have their
     * own resources, and any other value uses the default set. Style 3 also switches to the night
     * back and menu icons and passes false to setStatusBarDark; every other style passes true.
     */
    private SettingsListener themeListener = new SettingsListener() {
        @Override
        public void onSettingsChanged(ReaderSettings settings) {
            int style = settings.getStyle();
            Context context = getApplicationContext();
            if (style == 1) {
                titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
                toolbar.setBackgroundResource(R.mipmap.lib_reader_toolbar_bg_1);
                pageContainer.setBackgroundColor(context.getResources().getColor(R.color.lib_reader_page_background_1));
            } else if (style == 2) {
                titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
                toolbar.setBackgroundResource(R.mipmap.lib_reader_toolbar_bg_2);
                pageContainer.setBackgroundColor(context.getResources().getColor(R.color.lib_reader_page_background_2));
            } else if (style == 3) {
                titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text_night));
                toolbar.setBackgroundResource(R.mipmap.lib_reader_toolbar_bg_night);
                pageContainer.setBackgroundColor(context.getResources().getColor(R.color.lib_reader_page_background_night));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.lib_reader_toolbar_text));
                toolbar.setBackgroundResource(R.mipmap.lib_reader_toolbar_bg);
                pageContainer.setBackgroundColor(context.getResources().getColor(R.color.lib_reader_page_background));
            }
            if (style == 3) {
                ScreenUtils.setStatusBarDark(EpubActivity.this, false);
                backButton.setImageResource(R.mipmap.lib_reader_ic_toolbar_back_left_night);
                menuButton.setImageResource(R.mipmap.lib_reader_ic_toolbar_menu_night);
            } else {
                ScreenUtils.setStatusBarDark(EpubActivity.this, true);
                backButton.setImageResource(R.mipmap.lib_reader_ic_toolbar_back_left);
                menuButton.setImageResource(R.mipmap.lib_reader_ic_toolbar_menu);
            }
        }
    };

    /**
     * Hands the book's bookmarks to the bookmark list and refreshes the pull-down header for the
     * current page. A result with null data changes nothing.
     */
    private Observer<DbResult<ReaderMarks>> bookmarkObserver = new Observer<DbResult<ReaderMarks>>() {
        @Override
        public void onChanged(@Nullable DbResult<ReaderMarks> result) {
            if (result.isSuccess()) {
                ReaderMarks marks = result.getData();
                if (marks != null) {
                    List<BookMarks> books = marks.getBookMarks();
                    naviView.getBookmarkView().setMarkList(books);
                    updateBookmarkHeader();
                }
            }
        }
    };

    /**
     * Gives the page marks to the adapter and redraws every page so the marks show, then lists
     * them in the dash view.
     */
    private Observer<DbResult<ReaderMarks>> pageMarkObserver = new Observer<DbResult<ReaderMarks>>() {
        @Override
        public void onChanged(@Nullable DbResult<ReaderMarks> result) {
            if (result.isSuccess()) {
                ReaderMarks marks = result.getData();
                if (marks != null) {
                    List<PageMark> pageMarks = marks.getPageMarks();
                    if (pageAdapter != null) {
                        pageAdapter.setMarks(pageMarks);
                        pageAdapter.notifyDataSetChanged();
                    }
                    naviView.getDashView().setPageMarkList(pageMarks);
                }
            }
        }
    };

    /**
     * Starts a cloud page-mark sync for this book when a result arrives and SyncUtils allows
     * syncing. The data itself is only checked for null; a stored local file id of 0 is sent as an
     * empty string. Replies go to markHandler.
     */
    private Observer<DbResult<ReaderMarks>> cloudPageMarkObserver = new Observer<DbResult<ReaderMarks>>() {
        @Override
        public void onChanged(@Nullable DbResult<ReaderMarks> result) {
            if (result.isSuccess()) {
                ReaderMarks marks = result.getData();
                if (marks == null) {
                    return;
                }
                if (!SyncUtils.canSync(viewModel)) {
                    return;
                }
                long fileId = ReaderPrefs.getLocalFileId(EpubActivity.this, viewModel.getReaderState().getBook().getId());
                CloudPageMarkManager.getInstance(EpubActivity.this).syncPageMarks(EpubActivity.this,
                        fileId == 0 ? "" : String.valueOf(fileId), viewModel.getReaderState().getBook().getId(), markHandler);
            }
        }
    };

    /**
     * Same pattern as the page-mark sync, but it uses the cloud file id and
     * MarkSyncManager.syncLabelVersions for bookmarks; a file id of 0 is sent as an empty string.
     */
    private Observer<DbResult<ReaderMarks>> cloudBookmarkObserver = new Observer<DbResult<ReaderMarks>>() {
        @Override
        public void onChanged(@Nullable DbResult<ReaderMarks> result) {
            if (result.isSuccess()) {
                ReaderMarks marks = result.getData();
                if (marks == null) {
                    return;
                }
                if (!SyncUtils.canSync(viewModel)) {
                    return;
                }
                long fileId = ReaderPrefs.getCloudFileId(EpubActivity.this, viewModel.getReaderState().getBook().getId());
                MarkSyncManager.create(EpubActivity.this).syncLabelVersions(EpubActivity.this,
                        fileId == 0 ? "" : String.valueOf(fileId), viewModel.getReaderState().getBook().getId(), markHandler);
            }
        }
    };

    /**
     * Folds the pager's new size into the pending settings and calls updateSettings. Size changes
     * are ignored until the session is ready, and other views' size changes are ignored too.
     */
    private DocumentPager.OnSizeChangedListener sizeChangedListener = new DocumentPager.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(View view) {
            if (view == documentPager) {
                int width = view.getWidth();
                int height = view.getHeight();
                Log.i(LOG_TAG, String.format("onSizeChanged : width  %d height = %d", width, height));
                if (viewModel.getReaderState().isReady()) {
                    ReaderSession session = viewModel.getReaderState();
                    ReaderSettings currentSettings = session.getSettings();
                    ReaderSettings pendingSettings = session.getPendingSettings();
                    // With no batch staged, only a real change of size creates one, copied from
                    // the current settings, so a repeated size does nothing.
                    if (pendingSettings == null) {
                        if (currentSettings.getWidth() != width || currentSettings.getHeight() != height) {
                            ReaderSettings settings = currentSettings.copy();
                            settings.setWidth(width);
                            settings.setHeight(height);
                            session.setPendingSettings(settings);
                            updateSettings();
                        }
                    } else {
                        // With a batch already staged, the size is merged into it and
                        // updateSettings is called even when the size is the same, which retries a
                        // batch still waiting.
                        if (pendingSettings.getWidth() != width || pendingSettings.getHeight() != height) {
                            pendingSettings.setWidth(width);
                            pendingSettings.setHeight(height);
                        }
                        updateSettings();
                    }
                }
            }
        }
    };

    /**
     * The back arrow leaves the screen, the right toolbar button opens the add/delete bookmark
     * popup, and a tap on the empty cover toggles the bars.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_left) {
                onBackPressed();
            } else if (id == R.id.ib_right) {
                showBookmarkPopup();
            } else if (id == R.id.empty_cover) {
                systemUiHelper.toggleBars();
            }
        }
    };

    /**
     * A touch that starts on the drawer layout closes the drawer. Returning false lets the same
     * touch carry on to the views underneath.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                closeDrawer();
            }
            return false;
        }
    };

    /**
     * Opening the drawer scrolls the catalog to the current chapter and switches the bottom bar to
     * navigation. Dragging or settling restarts the bars' hide timer.
     */
    private DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            naviView.getCatalogView().scrollToCurrentChapter();
            bottomBar.showNavigation();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            bottomBar.refreshPanel();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING) {
                systemUiHelper.resetHideTimer();
            }
        }
    };

    /**
     * Connects the bottom bar's controls to the reader: moving between pages, seeking, brightness,
     * and staging style or text-level changes.
     */
    private BottomBar.BottomBarCallback bottomBarCallback = new BottomBar.BottomBarCallback() {
        @Override
        public ReaderSession getReader() {
            return viewModel.getReaderState();
        }

        @Override
        public void openNavigation() {
            // The drawer is not toggled while a settings batch is pending.
            if (viewModel.getReaderState().hasPendingSettings()) {
                return;
            }
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }

        @Override
        public void seekToPage(int position) {
            // Jumping to a position drops any catalog or bookmark target, so a later rebuild does
            // not jump back to it.
            currentCatalog = null;
            currentBookmark = null;
            currentPosition = position;
            scrollToPage(position, false);
        }

        @Override
        public void previousPage() {
            // Paging by button also drops the navigation target, and the move is animated.
            currentCatalog = null;
            currentBookmark = null;
            pageBackward(true);
        }

        @Override
        public void nextPage() {
            currentCatalog = null;
            currentBookmark = null;
            pageForward(true);
        }

        @Override
        public float getLoadingPercent() {
            // Progress value that handleDocumentEvent keeps in the page tracker, clamped to 0–100.
            return viewModel.getReaderState().getPageTracker().getLoadingPercent();
        }

        @Override
        public void setBrightness(int brightness) {
            // window style
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Converts the 0–100 slider value to the window's 0.0–1.0 brightness; for example, 60
            // becomes 0.6. The value is also stored in the current settings, not in a pending
            // batch.
            layoutParams.screenBrightness = brightness * (1.0f / 100);
            getWindow().setAttributes(layoutParams);
            // reader style
            viewModel.getReaderState().getSettings().setBrightness(brightness);
        }

        @Override
        public void onSeekEnd() {
            // The settings, including the brightness just set, are saved once the seek ends.
            viewModel.savePreference();
        }

        // Stages a style change together with that style's text and background colors. Choosing
        // the style already in effect (or already staged) does nothing. The batch is applied at
        // once only when the session is ready; otherwise onIdle or a later updateSettings call
        // applies it.
        @Override
        public void setPageStyle(int style) {
            Log.i(LOG_TAG, "set background style : " + style);
            ReaderSession session = viewModel.getReaderState();
            ReaderSettings currentSettings = session.getSettings();
            ReaderSettings pendingSettings = session.getPendingSettings();
            if (pendingSettings == null) {
                if (currentSettings.getStyle() != style) {
                    ReaderSettings settings = currentSettings.copy();
                    settings.setStyle(style);
                    settings.setTextColor(ReaderSettings.textColorFor(getApplicationContext(), settings.getStyle()));
                    settings.setBackgroundColor(ReaderSettings.backgroundColorFor(getApplicationContext(), settings.getStyle()));
                    session.setPendingSettings(settings);
                    if (session.isReady()) {
                        updateSettings();
                    }
                }
            } else {
                if (pendingSettings.getStyle() != style) {
                    pendingSettings.setStyle(style);
                    pendingSettings.setTextColor(ReaderSettings.textColorFor(getApplicationContext(), pendingSettings.getStyle()));
                    pendingSettings.setBackgroundColor(ReaderSettings.backgroundColorFor(getApplicationContext(), pendingSettings.getStyle()));
                    if (session.isReady()) {
                        updateSettings();
                    }
                }
            }
        }

        // Stages a text-level change. Unlike setPageStyle, when a batch already exists it calls
        // updateSettings even if the level is the same.
        @Override
        public void setTextZoomLevel(int level) {
            Log.i(LOG_TAG, "set text level : " + level);
            ReaderSession session = viewModel.getReaderState();
            ReaderSettings currentSettings = session.getSettings();
            ReaderSettings pendingSettings = session.getPendingSettings();
            if (pendingSettings == null) {
                if (currentSettings.getTextLevel() != level) {
                    ReaderSettings settings = currentSettings.copy();
                    settings.setTextLevel(level);
                    session.setPendingSettings(settings);
                    if (session.isReady()) {
                        updateSettings();
                    }
                }
            } else {
                if (pendingSettings.getTextLevel() != level) {
                    pendingSettings.setTextLevel(level);
                }
                if (session.isReady()) {
                    updateSettings();
                }
            }
        }

        @Override
        public EpubPage getPage(int pagePosition) {
            // Positions outside the adapter give null; for example, any position on an empty
            // adapter.
            if (pagePosition >= 0 && pagePosition < pageAdapter.getItemCount()) {
                return pageAdapter.getItem(pagePosition).getData();
            } else {
                return null;
            }
        }
    };

    private NaviView.NavigationCallback naviCallback = new NaviView.NavigationCallback() {
        @Override
        public ReaderSession getReaderState() {
            return viewModel.getReaderState();
        }

        @Override
        public DrawerLayout getDrawerLayout() {
            return drawerLayout;
        }
    };

    /**
     * When the view model becomes idle, it applies any batch that updateSettings skipped because
     * work was still pending.
     */
    private EpubViewModel.ReaderCallback viewModelCallback = new EpubViewModel.ReaderCallback() {
        @Override
        public void onIdle() {
            if (viewModel.getReaderState().hasPendingSettings()) {
                updateSettings();
            }
        }
    };

    /**
     * True while a batch is being applied. Nested updateSettings calls return early until the
     * apply result clears it, whether that result is a success or an error.
     */
    private boolean settingsUpdating = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When the user starts dragging or the scroll stops, the navigation targets are
            // dropped. If the pull-down mark icon is showing, it is reset and hidden and the page
            // bookmark markers come back.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                    newState == RecyclerView.SCROLL_STATE_IDLE) {
                systemUiHelper.resetHideTimer();
                currentCatalog = null;
                currentBookmark = null;
                if (markIconView.getVisibility() == View.VISIBLE) {
                    pullDownBookMarksView.reset();
                    markIconView.setVisibility(View.INVISIBLE);
                    pageAdapter.setShowBookmark(true);
                    pageAdapter.notifyDataSetChanged();
                }
            }
            // On every state change, including settling, the first visible page becomes the
            // current page, and both the pull-down view and that item's bookmarked flag follow its
            // matching bookmark.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            currentPosition = layoutManager.findFirstVisibleItemPosition();
            currentPage = pageAdapter.getItem(currentPosition).getData();
            BookMarks bookMarks = PageMarkHelper.getInstance().findMatchingMarks(currentPage, naviView.getBookmarkView().getMarkList());
            pullDownBookMarksView.setBookMarks(bookMarks);
            pageAdapter.setItemBookmarked(currentPosition, bookMarks != null);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Tracks the first visible position in the bottom bar. A drawn page whose bookmark has
            // a positive page number passes that bookmark to viewModel.addBookmark.
            int position = layoutManager.findFirstVisibleItemPosition();
            if (position != RecyclerView.NO_POSITION && position < pageAdapter.getItemCount()) {
                Log.i(LOG_TAG, "onScrolled : position = " + position);

                bottomBar.setPagePosition(position);

                currentPage = pageAdapter.getItem(position).getData();

                PageInfo pageInfo = currentPage.getPageInfo();
                if (pageInfo != null && pageInfo.bookmark != null && pageInfo.bookmark.pageNumber > 0) {
                    viewModel.addBookmark(currentPage.getPageInfo().bookmark);
                }
            }
        }
    };

    private CatalogView.CatalogCallback catalogCallback = new CatalogView.CatalogCallback() {
        @Override
        public ReaderSession getReaderState() {
            return viewModel.getReaderState();
        }

        @Override
        public void onCatalogSelected(Catalog item) {
            closeDrawer();
            if (viewModel.getReaderState().hasPendingSettings()) {
                return;
            }
            // Choosing the entry that is already the target does nothing. Selection is also
            // ignored while a settings batch is pending, but the drawer still closes.
            if (currentCatalog != null && currentCatalog.index == item.index) {
                return;
            }
            currentCatalog = item;
            currentBookmark = null;

            // An entry without a bookmark is looked up first by loadCatalogPage, which navigates
            // once the bookmark is known; an entry that already has one navigates at once.
            if (item.bookmark == null) {
                loadCatalogPage(item);
            } else {
                navigateToBookmark(item.bookmark);
            }
        }
    };

    private DashView.DashCallback dashCallback = new DashView.DashCallback() {
        @Override
        public ReaderSession getReaderState() {
            return viewModel.getReaderState();
        }

        // Returns the session's index for the stored bookmark that matches, or 0 when none
        // matches.
        @Override
        public int getBookmarkPageNumber(Bookmark bookmark) {
            ReaderSession session = viewModel.getReaderState();
            Bookmark pageMark = session.findBookmark(bookmark);
            if (pageMark != null) {
                return session.indexOfBookmark(pageMark);
            }
            return 0;
        }

        @Override
        public void loadBookmark(Bookmark bookmark) {
            EpubActivity.this.loadBookmark(bookmark);
        }

        @Override
        public void onBookmarkSelected(Bookmark bookmark) {
            closeDrawer();
            if (viewModel.getReaderState().hasPendingSettings()) {
                return;
            }
            // isSameLocation() compares bookmark positions. Selecting the position that is already
            // selected is a no-op.
            if (currentBookmark != null && currentBookmark.isSameLocation(bookmark)) {
                return;
            }
            currentBookmark = bookmark;
            currentCatalog = null;
            // A selection from the dash view sets fromPageMark, so navigateToBookmark matches the
            // header bookmark against the current page instead of building one from the selection.
            fromPageMark = true;
            navigateToBookmark(bookmark);
        }

        // Page marks linked to a note ask for confirmation in a dialog, and deletion happens only
        // on the confirm button; marks without a note are deleted at once. The return value is 0
        // in both cases.
        @Override
        public int confirmDeletePageMark(final PageMark pageMark) {
            if (!TextUtils.isEmpty(pageMark.getNoteId())) {
                noteDialog = new DeleteNoteDialog.Builder(EpubActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        noteDialog.dismiss();
                        if (view.getId() == R.id.tv_confirm) {
                            deletePageMark(pageMark);
                        }
                    }
                }).build();
                noteDialog.show();
            } else {
                deletePageMark(pageMark);
            }
            return 0;
        }

        // Soft-deletes a page mark: it stays in the database with operation DELETE and a new
        // modify time. The same object is uploaded when sync is allowed, and then the page marks
        // are read again, so the adapter and the dash view refresh through pageMarkObserver.
        private void deletePageMark(PageMark pageMark) {
            if (!TextUtils.isEmpty(pageMark.getNoteId())) {
                // 删除笔记
                CReader.get().deleteNote(EpubActivity.this, viewModel.getReaderState().getBook(), pageMark);
            }
            // 删除文档阅读文档标注
            pageMark.setOperation(PageMark.OPERATION.DELETE.ordinal());
            pageMark.setModifyTime(System.currentTimeMillis());
            ReaderDao.getInstance(EpubActivity.this).updatePageMark(pageMark);
            if (SyncUtils.canSync(viewModel)) {
                CloudPageMarkManager.getInstance(EpubActivity.this).uploadPageMark(pageMark, markHandler);
            }
            viewModel.requestPageMarks();
        }

        @Override
        public void openPageNote(PageMark pageMark) {
            // Opens the note for this mark. The result comes back to onActivityResult with
            // OPEN_NOTE_CODE, which reloads the page marks.
            CReader.get().openNote(EpubActivity.this, viewModel.getReaderState().getBook(), pageMark, CReader.OPEN_NOTE_CODE);
        }
    };

    private BookmarkView.BookmarkCallback bookmarkCallback = new BookmarkView.BookmarkCallback() {
        @Override
        public ReaderSession getReaderState() {
            return viewModel.getReaderState();
        }

        @Override
        public int getBookmarkPageNumber(Bookmark bookmark) {
            ReaderSession session = viewModel.getReaderState();
            Bookmark pageMark = session.findBookmark(bookmark);
            if (pageMark != null) {
                return session.indexOfBookmark(pageMark);
            }
            return 0;
        }

        @Override
        public void loadBookmark(Bookmark bookmark) {
            EpubActivity.this.loadBookmark(bookmark);
        }

        @Override
        public void onBookmarkSelected(Bookmark bookmark) {
            closeDrawer();
            if (viewModel.getReaderState().hasPendingSettings()) {
                return;
            }
            if (currentBookmark != null && currentBookmark.isSameLocation(bookmark)) {
                return;
            }
            currentBookmark = bookmark;
            currentCatalog = null;
            // A selection from the bookmark view clears fromPageMark, so the header is built from
            // the selected bookmark's location.
            fromPageMark = false;
            navigateToBookmark(bookmark);
        }

        // Deletes at once, without asking for confirmation, and returns 0.
        @Override
        public int confirmDeleteBookmark(BookMarks bookMark) {
            deleteBookmark(bookMark);
            return 0;
        }
    };

    /**
     * Routes page gestures. The mark controller sees each gesture first, and only taps it leaves
     * unhandled turn pages or toggle the bars.
     */
    private PageTouchHandler pageViewCallback = new PageTouchHandler() {
        @Override
        public boolean isComputingLayout() {
            return documentPager.isComputingLayout();
        }

        @Override
        public void onPageDown(PageView view, MotionEvent event) {
            // A touch-down that arrives before the controller exists is ignored.
            if (pageMarkController != null) {
                pageMarkController.handleTouch(view, event);
            }
        }

        // A tap in the left or right fifth of the page turns the page only while the bottom bar is
        // hidden, and it restarts the hide timer either way; a tap in the middle toggles the bars.
        @Override
        public void onPageSingleTap(PageView view, MotionEvent event) {
            // 标注笔记点击
            if (pageMarkController.handleSingleTap(view, event)) {
                systemUiHelper.resetHideTimer();
                // 左右翻页
            } else if (leftTapZone().contains((int) event.getX(), (int) event.getY())) {
                if (bottomBar.getVisibility() != View.VISIBLE) {
                    pageBackward(false);
                }
                systemUiHelper.resetHideTimer();
            } else if (rightTapZone().contains((int) event.getX(), (int) event.getY())) {
                if (bottomBar.getVisibility() != View.VISIBLE) {
                    pageForward(false);
                }
                systemUiHelper.resetHideTimer();
            } else {
                systemUiHelper.toggleBars();
            }
        }

        @Override
        public void onPageDoubleTap(PageView view, MotionEvent event) {
            // Same routing as a single tap, except that the controller's double-tap check comes
            // first.
            if (pageMarkController.handleDoubleTap(view, event)) {
                systemUiHelper.resetHideTimer();
                // 左右翻页
            } else if (leftTapZone().contains((int) event.getX(), (int) event.getY())) {
                if (bottomBar.getVisibility() != View.VISIBLE) {
                    pageBackward(false);
                }
                systemUiHelper.resetHideTimer();
            } else if (rightTapZone().contains((int) event.getX(), (int) event.getY())) {
                if (bottomBar.getVisibility() != View.VISIBLE) {
                    pageForward(false);
                }
                systemUiHelper.resetHideTimer();
            } else {
                systemUiHelper.toggleBars();
            }
        }

        @Override
        public void onPageLongPress(PageView view, MotionEvent event) {
            if (pageMarkController.handleLongPress(view, event)) {
                systemUiHelper.resetHideTimer();
            }
        }

        @Override
        public boolean onMarkingMove(PageView view, MotionEvent event) {
            // Returns the controller's hit result to the page view; the hide timer restarts only
            // on a hit.
            boolean hit = pageMarkController.handleMarkingMove(view, event);
            if (hit) {
                systemUiHelper.resetHideTimer();
            }
            return hit;
        }

        @Override
        public void onMarkingUp(PageView view, MotionEvent event) {
            pageMarkController.handleMarkingRelease(view, event);
            systemUiHelper.resetHideTimer();
        }

        @Override
        public boolean onPageScroll(PageView view, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            // Returning false leaves scroll gestures to the pager.
            return false;
        }

        @Override
        public String getPageTitle(EpubPage page) {
            ReaderSession session = viewModel.getReaderState();
            // Uses the title of the chapter's catalog entry and falls back to the book title when
            // there is no entry or the entry has no title.
            Catalog catalog = session.findCatalog(page);
            String title = catalog != null ? catalog.title : null;
            if (title == null) {
                title = session.getBook().getTitle();
            }
            return title;
        }

        @Override
        public void requestPage(EpubPage page) {
            // A FILE item stands for a chapter whose page count still has to be loaded, so
            // loadPageCount is called for its chapter; any other item loads its own content and
            // bitmap.
            if (page.getPageType() == EpubPage.PageType.FILE) {
                loadPageCount(page.getData());
            } else {
                loadPage(page);
            }
        }

        @Override
        public void onPageRecycled(EpubPage page) {
            // Recycling is deferred when the pager is in a layout pass.
            recyclePage(page);
        }

        @Override
        public float getLoadingPercent() {
            return viewModel.getReaderState().getPageTracker().getLoadingPercent();
        }

        @Override
        public boolean isScrollMode() {
            return viewModel.getReaderState().isScrollMode();
        }
    };

    private PullDownBookMarksView.OnScrollChangedListener pullDownListener = new PullDownBookMarksView.OnScrollChangedListener() {
        @Override
        public void onHeaderStateChanged(boolean show, String text, boolean marked, boolean startShowView, boolean showTip) {
            systemUiHelper.resetHideTimer();
            // The icon flips with startShowView. For a marked page it shows the unadd icon at the
            // start and the add icon otherwise; for an unmarked page it is the other way round.
            if (marked) {
                markIconView.setImageResource(startShowView ? R.mipmap.lib_reader_header_bookmark_unadd_icon : R.mipmap.lib_reader_header_bookmark_add_icon);
            } else {
                markIconView.setImageResource(startShowView ? R.mipmap.lib_reader_header_bookmark_add_icon : R.mipmap.lib_reader_header_bookmark_unadd_icon);
            }
            // A marked page keeps the header visible. For an unmarked page, the header and the
            // icon follow show; the tip line follows showTip.
            if (marked) {
                headerContainer.setVisibility(View.VISIBLE);
            } else {
                headerContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                markIconView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
            headTipsView.setVisibility(showTip ? View.VISIBLE : View.GONE);
            headTipsView.setText(text);
        }

        @Override
        public void onPullProgress(boolean show) {
            // The pull-down view gets the current page's matching bookmark while show is true or
            // while some bookmark matches. hideBookmarkHeader then turns off the bookmark markers
            // on the pages.
            BookMarks bookMarks = PageMarkHelper.getInstance().findMatchingMarks(currentPage, naviView.getBookmarkView().getMarkList());
            if (show || bookMarks != null) {
                pullDownBookMarksView.setBookMarks(bookMarks);
                hideBookmarkHeader(bookMarks != null, 0);
            }
        }

        @Override
        public void onAddBookmark() {
            // A bookmark is added only for a drawn page that carries bookmark info; the new row
            // gets a fresh uuid, the page text as its content, and the page's file id, content id
            // and offset.
            if (currentPage == null || currentPage.getPageInfo() == null || currentPage.getPageInfo().bookmark == null) {
                return;
            }
            BookMarks bookMarks = new BookMarks();
            bookMarks.setUuid(UuidUtils.generateUuid());
            bookMarks.setFileId(currentPage.getPageInfo().bookmark.fileId);
            bookMarks.setBookId(viewModel.getReaderState().getBook().getId());
            bookMarks.setContent(PageMarkHelper.getInstance().getPageText(currentPage));
            bookMarks.setContentId(currentPage.getPageInfo().bookmark.contentId);
            bookMarks.setUserId(CReader.get().getUserPuid());
            bookMarks.setCreateTime(System.currentTimeMillis());
            bookMarks.setOffset(currentPage.getPageInfo().bookmark.offset);
            ReaderDao.getInstance(EpubActivity.this).saveBookmark(bookMarks);
            if (SyncUtils.canSync(viewModel)) {
                MarkSyncManager.create(EpubActivity.this).submitBookmark(bookMarks, markHandler);
            }
            viewModel.requestBookmarks(); // 同步目录下的书签
        }

        // Soft-deletes the bookmark that matches the current page, if there is one, and then reads
        // the list again either way.
        @Override
        public void onDeleteBookmark() {
            if (currentPage == null || currentPage.getPageInfo() == null || currentPage.getPageInfo().bookmark == null) {
                return;
            }
            BookMarks bookMarks = PageMarkHelper.getInstance().findMatchingMarks(currentPage, naviView.getBookmarkView().getMarkList());
            if (bookMarks != null) {
                bookMarks.setBookId(viewModel.getReaderState().getBook().getId());
                bookMarks.setOperation(BookMarks.OPERATION.DELETE.ordinal());
                ReaderDao.getInstance(EpubActivity.this).updateBookmark(bookMarks);
                if (SyncUtils.canSync(viewModel)) {
                    MarkSyncManager.create(EpubActivity.this).submitBookmark(bookMarks, markHandler);
                }
            }
            // 同步目录下的书签
            viewModel.requestBookmarks();
        }
    };

    private PageMarkCallback markCallback = new PageMarkCallback() {
        @Override
        public void onMarkStart() {
            // Pager scrolling is turned off while a mark is being drawn, so drags made during
            // marking do not move the pager, and it is turned back on at onMarkEnd. The drawer is
            // closed as marking starts.
            PagerLayoutManager layoutManager = (PagerLayoutManager) documentPager.getLayoutManager();
            layoutManager.setScrollEnabled(false);
            closeDrawer();
        }

        @Override
        public void onMarkEnd() {
            PagerLayoutManager layoutManager = (PagerLayoutManager) documentPager.getLayoutManager();
            layoutManager.setScrollEnabled(true);
        }
    };

    private DocumentEventListener documentEventListener = new DocumentEventListener() {
        @Override
        public void onResult(int event, String value) {
            // Wraps the event code in Message.what and the value in obj, so handleDocumentEvent
            // gets them back on eventHandler's thread.
            if (eventHandler != null) {
                Message message = Message.obtain();
                message.what = event;
                message.obj = value;
                eventHandler.sendMessage(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_epub);
        eventHandler = new EventHandler(this);
        viewModel = ViewModelProviders.of(this).get(EpubViewModel.class);
        RxPermissions permissions = new RxPermissions(this);
        // openDocument runs only after the storage permission is granted and only if the activity
        // is not finishing. A refusal shows a toast and leaves the screen with no document.
        permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        if (!isFinishing()) {
                            openDocument();
                        }
                    } else {
                        if (!isFinishing()) {
                            Toast.makeText(EpubActivity.this, "获取\"存储空间\"权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void openDocument() {
        // The views and the mark controller are set up before the book is resolved, because later
        // error paths still show toasts and the opening chain needs the pager.
        initViews();
        viewModel.setCallback(viewModelCallback);
        pageMarkController = new PageMarkController(viewModel);
        pageMarkController.setFloatView(floatView);
        pageMarkController.setMarkCallback(markCallback);

        if (viewModel.getReaderState().getBook() == null) {
            final CBook book;
            // With a data URI, the book is built from the file path, and the format comes from the
            // extension including its dot; for example, "/sdcard/a.epub" gives ".epub". Without a
            // URI, the book is taken from the CReader.ARGS_CBOOK parcelable extra.
            Uri uri = getIntent().getData();
            if (uri != null) {
                String path = PathUtils.getFilePathFromUri(this, uri);
                if (path != null) {
                    int index = path.lastIndexOf(".");
                    if (index >= 0) {
                        String extension = path.substring(index);
                        BookFormat format = BookFormat.get(extension);
                        // Only a format that reports epub, txt or pdzx is accepted. Any other
                        // extension, or one BookFormat does not know, shows a toast and finishes.
                        if (format != null && (format.isEpub() || format.isTxt() || format.isPdzx())) {
                            book = new CBook();
                            book.setFormat(format);
                            book.setPath(path);
                            book.setTitle(uri.getLastPathSegment());
                        } else {
                            Toast.makeText(this, "此格式暂不支持", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                    } else {
                        // A path with no dot, or a URI that gives no path, leaves the book null,
                        // and the check below then ends the screen.
                        book = null;
                    }
                } else {
                    book = null;
                }
            } else {
                book = getIntent().getParcelableExtra(CReader.ARGS_CBOOK);
            }
            viewModel.getReaderState().setBook(book);

            // A missing book or path shows a toast and finishes before any document work starts.
            if (book == null || book.getPath() == null) {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Book opening chain: preference, then the book file is prepared, then reading record,
            // then the document opens with its marked pages.
            if (closeDocument()) {
                observeViewModel();
                EpubDocument.get().setOnEventListener(documentEventListener);
                observePreference();
            } else {
                finish();
                return;
            }
        } else {
            // The retained session already has its book and state, so only the view-model
            // observers and the document listener are attached again. The preference is not
            // reloaded.
            observeViewModel();
            EpubDocument.get().setOnEventListener(documentEventListener);
        }
        debugButton = findViewById(R.id.btn_debug);
        // The debug button is kept hidden.
        debugButton.setVisibility(View.GONE);
        debugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDebugClick();
            }
        });
    }

    protected void initViews() {
        // markHandler must exist before any sync call, because every submit and upload passes it
        // as the reply target.
        markHandler = new MarkHandler(this);
        pullDownBookMarksView = findViewById(R.id.dropdown_bookmark_view);
        headerContainer = findViewById(R.id.headerContentContainer);
        headTipsView = findViewById(R.id.headTipsTv);
        markIconView = findViewById(R.id.markIconIv);
        pullDownBookMarksView.setOnScrollChangedListener(pullDownListener);
        floatView = findViewById(R.id.floatView);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The drawer starts locked closed. closeDrawer and openDrawer set the lock along with the
        // state, so the drawer opens only through the bottom bar's openNavigation.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(drawerListener);
        drawerLayout.setOnTouchListener(touchListener);

        pageContainer = findViewById(R.id.page_container);
        toolbar = findViewById(R.id.toolbar);
        placeHolderView = findViewById(R.id.place_holder_view);
        backButton = toolbar.findViewById(R.id.ib_left);
        backButton.setOnClickListener(clickListener);
        titleView = toolbar.findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);
        menuButton = toolbar.findViewById(R.id.ib_right);
        menuButton.setOnClickListener(clickListener);

        bottomBar = findViewById(R.id.bottom_bar);
        // Setting-aware views register in this order. themeListener is added at the end of
        // initViews, so it runs after them on each notification.
        addSettingsListener(bottomBar.getOnSettingsChangedListener());
        bottomBar.setBottomBarCallback(bottomBarCallback);

        naviView = findViewById(R.id.navigation_view);
        naviView.setNavigationViewCallback(naviCallback);
        addSettingsListener(naviView.getOnSettingsChangedListener());
        addSettingsListener(naviView.getCatalogView().getOnSettingsChangedListener());
        addSettingsListener(naviView.getBookmarkView().getOnSettingsChangedListener());
        addSettingsListener(naviView.getDashView().getOnSettingsChangedListener());
        naviView.getCatalogView().setCatalogViewCallback(catalogCallback);
        naviView.getDashView().setOnDashViewCallBack(dashCallback);
        naviView.getBookmarkView().setBookmarkViewCallback(bookmarkCallback);
        // The bookmark and dash views are told when a bookmark's page number is worked out, so
        // they can show it.
        pageNumberCallbacks.add(naviView.getBookmarkView().getCalcPageNumberCallback());
        pageNumberCallbacks.add(naviView.getDashView().getCalcPageNumberCallback());

        documentPager = findViewById(R.id.document_pager);
        documentPager.setOnSizeChangedListener(sizeChangedListener);
        // Pages sit side by side and PagerSnapHelper stops each fling on one page; the item-view
        // cache of one keeps a single off-screen page view for reuse.
        documentPager.setLayoutManager(new PagerLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        documentPager.setHasFixedSize(true);
        new PagerSnapHelper().attachToRecyclerView(documentPager);
        documentPager.setItemViewCacheSize(1);

        pageAdapter = new PageAdapter(this);
        pageAdapter.setReader(viewModel.getReaderState());
        pageAdapter.setListener(pageViewCallback);
        documentPager.setAdapter(pageAdapter);
        documentPager.addOnScrollListener(scrollListener);

        // disable item animation
        documentPager.getItemAnimator().setAddDuration(0);
        documentPager.getItemAnimator().setChangeDuration(0);
        documentPager.getItemAnimator().setMoveDuration(0);
        documentPager.getItemAnimator().setRemoveDuration(0);

        // disable refresh animation
        RecyclerView.ItemAnimator itemAnimator = documentPager.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        emptyCoverView = findViewById(R.id.empty_cover);
        // The cover stays visible until the adapter has pages (updateEmptyCover hides it), and a
        // tap on it toggles the bars.
        emptyCoverView.setVisibility(View.VISIBLE);
        emptyCoverView.setOnClickListener(clickListener);

        loadingView = findViewById(R.id.pb_loading);
        loadingView.setVisibility(View.GONE);

        messageView = findViewById(R.id.tv_message);
        messageView.setVisibility(View.GONE);

        // When ScreenUtils reports a place holder, placeHolderView is sized to its height, with
        // layout params created if the view has none. The bottom bar also reserves the
        // navigation-bar height when there is one.
        if (ScreenUtils.hasPlaceHolder()) {
            int placeHolderHeight = ScreenUtils.getPlaceHolderHeight(this);
            ViewGroup.LayoutParams layoutParams = placeHolderView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placeHolderHeight);
            }
            layoutParams.height = placeHolderHeight;
            placeHolderView.setLayoutParams(layoutParams);

            if (ScreenUtils.hasNavBar(this)) {
                bottomBar.setPlaceHolderViewHeight(ScreenUtils.getNavBarHeight(this));
            }
        }

        // Both bars start hidden, and SystemUiHelper shows and hides them from then on.
        toolbar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);

        systemUiHelper = new SystemUiHelper(this, toolbar, bottomBar);
        systemUiHelper.setCondition(new SystemUiHelper.VisibilityCondition() {
            @Override
            public boolean isNightTheme() {
                // Style 3 counts as the night theme; the null checks cover calls that come before
                // any settings exist.
                return viewModel != null && viewModel.getReaderState().getSettings() != null &&
                        viewModel.getReaderState().getSettings().getStyle() == 3;
            }
        });

        addSettingsListener(themeListener);
    }

    private void observePreference() {
        // Loads the user's preference once, unsubscribes, and applies it; applyPreference carries
        // on the opening chain.
        final MediatorLiveData<Preference> liveData = viewModel.loadPreference(CReader.get().getCallback().getUserId());
        liveData.observe(this, new Observer<Preference>() {
            @Override
            public void onChanged(@Nullable Preference preference) {
                liveData.removeObserver(this);
                applyPreference(preference);
            }
        });
    }

    protected void applyPreference(Preference preference) {
        ReaderSession session = viewModel.getReaderState();
        session.setPreference(preference);

        // Without a saved preference, the first settings use style 0, the default text level and
        // the system brightness.
        int style = 0;
        int textLevel = FontUtil.getDefaultTextLevel();
        int brightness;
        try {
            // System brightness runs 0–255 and becomes a percentage; for example, 153 gives 60. If
            // it cannot be read, 60 is used.
            brightness = (int) ((Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f) * 100);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            brightness = 60;
        }
        if (preference != null) {
            style = preference.getStyle();
            textLevel = preference.getTextLevel();
            brightness = preference.getBrightness();
        }
        ReaderSettings settings = new ReaderSettings();
        settings.setStyle(style);
        settings.setTextColor(ReaderSettings.textColorFor(getApplicationContext(), settings.getStyle()));
        settings.setBackgroundColor(ReaderSettings.backgroundColorFor(getApplicationContext(), settings.getStyle()));
        settings.setTextLevel(textLevel);
        settings.setBrightness(brightness);
        settings.setDensity(getResources().getDisplayMetrics().density);
        // Width and height are whatever the pager has measured at this moment.
        settings.setWidth(documentPager.getWidth());
        settings.setHeight(documentPager.getHeight());
        int left = (int) getResources().getDimension(R.dimen.lib_reader_page_padding_left);
        int top = (int) getResources().getDimension(R.dimen.lib_reader_page_padding_top);
        // The padding Rect holds the content bounds, not the insets: right and bottom are the page
        // size minus the padding. For example, width 1080 with a right padding of 40 gives right =
        // 1040.
        int right = settings.getWidth() - (int) getResources().getDimension(R.dimen.lib_reader_page_padding_right);
        int bottom = settings.getHeight() - (int) getResources().getDimension(R.dimen.lib_reader_page_padding_bottom);
        Rect padding = new Rect(left, top, right, bottom);
        settings.setPadding(padding);

        session.setSettings(settings);
        // Clears any staged batch, so this fresh set is the only one in effect. Listeners are
        // notified before the book is prepared.
        session.setPendingSettings(null);
        notifySettingsChanged(viewModel.getReaderState().getSettings());
        observeDocumentInit();
    }

    private void observeDocumentInit() {
        // On success, the reading record is loaded next. On error, the spinner is hidden, the
        // message is shown, and the chain stops there.
        final MediatorLiveData<DbResult<Boolean>> liveData = viewModel.prepareBook();
        liveData.observe(this, new Observer<DbResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable DbResult<Boolean> result) {
                if (result.isSuccess()) {
                    liveData.removeObserver(this);
                    observeReadingRecord();
                } else if (result.isError()) {
                    liveData.removeObserver(this);
                    Log.i(LOG_TAG, "init document failed, message : " + result.getMessage());
                    loadingView.setVisibility(View.GONE);
                    messageView.setText(result.getMessage());
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void observeReadingRecord() {
        CBook book = viewModel.getReaderState().getBook();
        // Loads the saved reading record for this user and book once, then restores it and opens
        // the book.
        final MediatorLiveData<ReadingRecord> liveData = viewModel.loadReadingRecord(CReader.get().getCallback().getUserId(), book.getId());
        liveData.observe(this, new Observer<ReadingRecord>() {
            @Override
            public void onChanged(@Nullable ReadingRecord record) {
                liveData.removeObserver(this);
                restoreReadingRecord(record);
            }
        });
    }

    public void addSettingsListener(SettingsListener listener) {
        // A listener that is already registered is not added again, so repeated registration does
        // not cause duplicate callbacks.
        if (!settingsListeners.contains(listener)) {
            settingsListeners.add(listener);
        }
    }

    public void notifySettingsChanged(ReaderSettings settings) {
        // Null entries are skipped.
        for (SettingsListener listener : settingsListeners) {
            if (listener != null) {
                listener.onSettingsChanged(settings);
            }
        }
    }

    private void showGuideIfNeeded() {
        // The guide screen starts only while the stored guide flag is 0, with no transition
        // animation.
        int flag = ReaderPrefs.getGuideFlag(this);
        if (flag == 0) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    private void closeDrawer() {
        // Closing also locks the drawer closed, so it cannot be swiped open again.
        drawerLayout.closeDrawers();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void openDrawer() {
        // Locked open, so it stays until closeDrawer is called, for example by a touch on the
        // drawer layout or a selection.
        drawerLayout.openDrawer(Gravity.START);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    }

    private boolean closeDocument() {
        // Any Throwable from closing is printed and turns into false; only openDocument acts on
        // the result.
        try {
            Log.i(LOG_TAG, "close document");
            EpubDocument.get().closeDocument();
            return true;
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    private void observeViewModel() {
        // Routes the view model's four mark streams to their observers: local bookmarks, local
        // page marks, and the two cloud sync triggers.
        viewModel.getBookmarkLive().observe(this, bookmarkObserver);
        viewModel.getPageMarkLive().observe(this, pageMarkObserver);
        viewModel.getAllPageMarkLive().observe(this, cloudPageMarkObserver);
        viewModel.getAllBookmarkLive().observe(this, cloudBookmarkObserver);
    }

    private void restoreReadingRecord(ReadingRecord readingRecord) {
        final ReaderSession session = viewModel.getReaderState();

        // A saved mark stored as JSON becomes the session bookmark through Gson before the book
        // opens; a null record or a blank mark leaves the session bookmark as it was.
        if (readingRecord != null) {
            String mark = readingRecord.getMark();
            if (!ObjectUtils.isBlank(mark)) {
                Gson gson = new Gson();
                Bookmark bookmark = gson.fromJson(mark, Bookmark.class);
                session.setBookmark(bookmark);
            }
        }

        // Opening the book reports loading, success or error. On success, result data holds the
        // BookContent at index 0 and the start Bookmark at index 1.
        final MediatorLiveData<DbResult<Object[]>> liveData = viewModel.openBook();
        liveData.observe(this, new Observer<DbResult<Object[]>>() {
            @Override
            public void onChanged(@Nullable DbResult<Object[]> result) {
                if (result.isLoading()) {
                    Log.i(LOG_TAG, "open document, path : " + viewModel.getReaderState().getBook().getPath());
                    loadingView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.GONE);
                } else if (result.isSuccess()) {
                    liveData.removeObserver(this);
                    session.setOpened(true);
                    Log.i(LOG_TAG, "open document success");
                    loadingView.setVisibility(View.GONE);
                    BookContent content = (BookContent) result.getData()[0];
                    Bookmark bookmark = (Bookmark) result.getData()[1];
                    // set document layout state
                    ReaderSession readerSession = viewModel.getReaderState();
                    CBook book = readerSession.getBook();
                    readerSession.setBookContent(content);
                    readerSession.setBookmark(bookmark);
                    // setup view
                    titleView.setText(book.getTitle());
                    // The page range stays empty until the pager is filled.
                    bottomBar.setPageRange(0, 0);
                    scheduleRefresh();
                    naviView.getCatalogView().refreshCatalog();
                    // Settings staged before the book opened are applied now; otherwise the
                    // adapter is built around the opening bookmark.
                    if (viewModel.getReaderState().hasPendingSettings()) {
                        updateSettings();
                    } else {
                        refreshAdapter();
                    }
                    // Cloud mark lists are fetched only when a network is available; the local
                    // lists are fetched each time the book opens.
                    if (SyncUtils.isNetworkAvailable()) {
                        viewModel.requestAllPageMarks();
                        viewModel.requestAllBookmarks();
                    }
                    viewModel.requestPageMarks();
                    viewModel.requestBookmarks();
                    // A content load requested by a document event before the session was ready
                    // runs now, and the flag is cleared so it runs only once.
                    if (readerSession.isPendingLoad()) {
                        readerSession.setPendingLoad(false);
                        observeCatalogData();
                    }
                } else if (result.isError()) {
                    liveData.removeObserver(this);
                    // The session counts as opened even on failure; the error message replaces the
                    // spinner.
                    session.setOpened(true);
                    Log.i(LOG_TAG, "open document failed, message : " + result.getMessage());
                    loadingView.setVisibility(View.GONE);
                    messageView.setText(result.getMessage());
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void updateEmptyCover() {
        // The cover shows whenever the adapter is missing or empty.
        if (pageAdapter != null && pageAdapter.getItemCount() != 0) {
            emptyCoverView.setVisibility(View.GONE);
        } else {
            emptyCoverView.setVisibility(View.VISIBLE);
        }
    }

    private void notifyAdapterChanged() {
        // RecyclerView rejects adapter notifications during a layout pass, so the call is posted
        // to run after the pass.
        if (documentPager.isComputingLayout()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    pageAdapter.notifyDataSetChanged();
                }
            });
        } else {
            pageAdapter.notifyDataSetChanged();
        }
    }

    private void scrollToPage(int position, boolean smooth) {
        // Positions outside the adapter are ignored; for example, -1 when paging back from the
        // first page.
        if (position >= 0 && position < pageAdapter.getItemCount()) {
            if (smooth) {
                documentPager.smoothScrollToPosition(position);
            } else {
                documentPager.scrollToPosition(position);
            }
        }
    }

    /**
     * 添加和删除书签
     */
    private void showBookmarkPopup() {
        // The popup offers delete when the current page matches a stored bookmark and add
        // otherwise. The choice is fixed when the popup opens.
        final PageMarkHelper pageMarkHelper = PageMarkHelper.getInstance();
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.lib_reader_epub_bookmark_popupwindow, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a tap outside dismiss the
        // popup; the popup does not take focus.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);

        TextView markTextView = popupView.findViewById(R.id.markTv);
        final BookMarks bookMarks = pageMarkHelper.findMatchingMarks(currentPage, naviView.getBookmarkView().getMarkList());
        if (bookMarks != null) {
            // The matched bookmark is given this book's id before it can be deleted.
            bookMarks.setBookId(viewModel.getReaderState().getBook().getId());
            markTextView.setText(getResources().getString(R.string.lib_reader_menu_del_bookmark));
        } else {
            markTextView.setText(getResources().getString(R.string.lib_reader_menu_add_bookmark));
        }
        markTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete marks the row DELETE and updates it; add inserts a new row built from the
                // current page's bookmark. Either way a toast appears, the change is submitted
                // when sync is allowed, the bookmarks are read again, and the popup closes.
                if (bookMarks != null) {
                    bookMarks.setOperation(BookMarks.OPERATION.DELETE.ordinal());
                    ReaderDao.getInstance(EpubActivity.this).updateBookmark(bookMarks);
                    ToastUtils.show(EpubActivity.this, getResources().getString(R.string.lib_reader_delete_success));
                    if (SyncUtils.canSync(viewModel)) {
                        MarkSyncManager.create(EpubActivity.this).submitBookmark(bookMarks, markHandler);
                    }
                } else {
                    // The add branch needs a drawn current page and reads its bookmark fields. It
                    // returns early when there is no current page or it is not drawn yet.
                    if (currentPage == null || currentPage.getPageInfo() == null) {
                        return;
                    }
                    BookMarks bookMarks = new BookMarks();
                    bookMarks.setUuid(UuidUtils.generateUuid());
                    bookMarks.setFileId(currentPage.getPageInfo().bookmark.fileId);
                    bookMarks.setBookId(viewModel.getReaderState().getBook().getId());
                    bookMarks.setContent(pageMarkHelper.getPageText(currentPage));
                    bookMarks.setContentId(currentPage.getPageInfo().bookmark.contentId);
                    bookMarks.setUserId(CReader.get().getUserPuid());
                    bookMarks.setCreateTime(System.currentTimeMillis());
                    bookMarks.setOffset(currentPage.getPageInfo().bookmark.offset);
                    ReaderDao.getInstance(EpubActivity.this).insertBookmark(bookMarks);
                    ToastUtils.show(EpubActivity.this, getResources().getString(R.string.lib_reader_add_success));
                    if (SyncUtils.canSync(viewModel)) {
                        MarkSyncManager.create(EpubActivity.this).submitBookmark(bookMarks, markHandler);
                    }
                }
                viewModel.requestBookmarks(); // 同步目录下的书签
                popupWindow.dismiss();
            }
        });

        // Shown at the top-right of the window, 70 dp down, using menuButton only for its window.
        popupWindow.showAtLocation(menuButton, Gravity.RIGHT | Gravity.TOP, 0, DensityUtils.dp2px(this, 70));

    }

    private boolean isSettingsChanged() {
        // Only the text level, width or height count as layout changes. A batch that changes only
        // the style returns false and keeps the current pagination, and no batch also returns
        // false.
        ReaderSession session = viewModel.getReaderState();
        if (session.hasPendingSettings()) {
            ReaderSettings currentSettings = session.getSettings();
            ReaderSettings newSettings = session.getPendingSettings();
            return (currentSettings.getTextLevel() != newSettings.getTextLevel()) ||
                    (currentSettings.getWidth() != newSettings.getWidth()) ||
                    (currentSettings.getHeight() != newSettings.getHeight());
        } else {
            return false;
        }
    }

    /**
     * Applies the staged batch once the view model has no pending work. A layout change empties
     * the content and every page; a style-only change drops the page bitmaps so they are drawn
     * again. The view model then applies the old and the new settings. When its result equals the
     * latest staged batch, the batch is cleared, saved and its reload path runs; if more was
     * staged in between, the method runs again for the newer batch.
     */
    private void updateSettings() {
        final ReaderSession session = viewModel.getReaderState();
        if (!session.hasPendingSettings()) {
            return;
        }
        Log.i(LOG_TAG, "notify settings changed");
        // The drawer is closed first, even when the view model is busy and nothing else happens.
        closeDrawer();
        // While the view model has pending work nothing is applied; onIdle calls this again later.
        if (viewModel.pendingCount() == 0) {
            Log.i(LOG_TAG, "notify settings changed execute");
            if (settingsUpdating) {
                return;
            }
            settingsUpdating = true;
            final ReaderSettings currentSettings = session.getSettings();
            final ReaderSettings pendingSettings = session.getPendingSettings();
            // isSettingsChanged compares getSettings with getPendingSettings, so it runs before
            // the pending settings become current. The copies of both sets taken just above are
            // what get passed to applySettings.
            boolean layoutChanged = isSettingsChanged();
            // The session switches to a copy of the batch at once, so anything reading the
            // settings during the apply already sees the new values.
            session.setSettings(pendingSettings.copy());
            if (layoutChanged) {
                // A layout change resets readiness, document progress and content, sets the
                // pending bookmark's page number to 0, and drops the current page and the
                // navigation targets.
                session.setCatalogReady(false);
                session.setReady(false);
                session.applyDocumentEvent(DocumentEvent.empty());
                session.getBookContent().clear();
                Bookmark bookmark = session.getPendingBookmark();
                if (bookmark != null) {
                    bookmark.pageNumber = 0;
                }
                currentCatalog = null;
                currentBookmark = null;
                currentPage = null;
                session.reset();
                bottomBar.resetPagingState();
                // clear all pages
                if (documentPager.isComputingLayout()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pageAdapter.setPages(new ArrayList<DbResult<EpubPage>>());
                            pageAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    int count = pageAdapter.getItemCount();
                    pageAdapter.setPages(new ArrayList<DbResult<EpubPage>>());
                    pageAdapter.notifyItemRangeRemoved(0, count);
                }
                updateEmptyCover();
            } else {
                // Style-only change: each page keeps its place but its bitmap is detached and
                // recycled. ensurePageLoaded then reloads pages whose bitmap is null.
                for (int i = 0; i < pageAdapter.getItemCount(); ++i) {
                    EpubPage page = pageAdapter.getItem(i).getData();
                    Bitmap bitmap = page.getBitmap();
                    page.setBitmap(null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                notifyAdapterChanged();
            }

            // Copies are passed, so the view model works on values that later edits to the
            // session's objects cannot change.
            final MediatorLiveData<DbResult<Object[]>> liveData = viewModel.applySettings(
                    currentSettings.copy(), pendingSettings.copy());
            liveData.observe(this, new Observer<DbResult<Object[]>>() {
                @Override
                public void onChanged(@Nullable DbResult<Object[]> result) {
                    if (result.isSuccess()) {
                        Log.i(LOG_TAG, "update settings complete");
                        settingsUpdating = false;
                        liveData.removeObserver(this);
                        ReaderSession session = viewModel.getReaderState();
                        // A new layout made the session not ready; it is ready again once applied.
                        session.setReady(true);
                        // Result data holds the previous settings, the applied settings, an
                        // updated chapter and a bookmark, in that order; the last two may be null.
                        ReaderSettings lastSettings = (ReaderSettings) result.getData()[0];
                        ReaderSettings nextSettings = (ReaderSettings) result.getData()[1];
                        ChapterRef chapter = (ChapterRef) result.getData()[2];
                        Bookmark bookmark = (Bookmark) result.getData()[3];
                        applyStyleColors(session.getSettings().getStyle());
                        BookContent content = session.getBookContent();
                        // The updated chapter replaces the list entry at its file id only when
                        // that index exists; chapter lists are indexed by file id.
                        if (chapter != null && content != null && content.getChapters() != null && content.getChapters().size() > chapter.getFileId()) {
                            session.getBookContent().getChapters().set(chapter.getFileId(), chapter);
                        }
                        if (bookmark != null) {
                            viewModel.addBookmark(bookmark);
                        }
                        ReaderSettings latestSettings = session.getPendingSettings();
                        // equals decides whether the user staged something else during the apply.
                        // If not, the batch is final, is cleared and saved, and the listeners get
                        // it.
                        if (nextSettings.equals(latestSettings)) {
                            session.setPendingSettings(null);
                            notifySettingsChanged(latestSettings);
                            // save preference
                            viewModel.savePreference();
                            // A change that needsRelayout reloads the book contents, scroll mode
                            // only redraws pages, and otherwise the contents reload only while the
                            // page tracker is tracking.
                            if (ReaderSettings.needsRelayout(lastSettings, nextSettings)) {
                                Log.i(LOG_TAG, "update settings success 1");
                                observeCatalogData();
                            } else if (session.isScrollMode()) {
                                Log.i(LOG_TAG, "update settings success 2");
                                notifyAdapterChanged();
                            } else if (viewModel.getReaderState().getPageTracker().isTracking()) {
                                Log.i(LOG_TAG, "update settings success 3");
                                observeCatalogData();
                            }
                        } else {
                            Log.i(LOG_TAG, "update settings continue");
                            updateSettings();
                        }
                    } else if (result.isError()) {
                        // On error, settingsUpdating is cleared but the batch stays staged for a
                        // later updateSettings call.
                        Log.i(LOG_TAG, "update settings failed");
                        settingsUpdating = false;
                        liveData.removeObserver(this);
                    }
                }
            });
        }
    }

    private void loadPageCount(ChapterRef chapter) {
        // No count is requested while a batch is pending. A null LiveData from the view model
        // means no load was started, so there is nothing to observe.
        if (!viewModel.getReaderState().hasPendingSettings()) {
            final MediatorLiveData<DbResult<ChapterRef>> liveData = viewModel.loadChapter(chapter);
            if (liveData != null) {
                liveData.observe(this, new Observer<DbResult<ChapterRef>>() {
                    @Override
                    public void onChanged(@Nullable DbResult<ChapterRef> result) {
                        ChapterRef loadedChapter = result.getData();
                        if (result.isSuccess()) {
                            liveData.removeObserver(this);
                            Log.i(LOG_TAG, "load page count by file success, " +
                                    "file id = " + loadedChapter.getFileId() + " page count = " + loadedChapter.getPageCount());
                            // Applying goes through a deferral, because this result can arrive
                            // during a layout pass.
                            deferPageCount(result);
                        } else if (result.isError()) {
                            liveData.removeObserver(this);
                            Log.i(LOG_TAG, "load page count by file failed, file id = " + loadedChapter.getFileId());
                            deferPageCountFailure(result);
                        }
                    }
                });
            }
        }
    }

    private void deferPageCountFailure(final DbResult<ChapterRef> result) {
        // Same layout-pass deferral as notifyAdapterChanged.
        if (documentPager.isComputingLayout()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyPageCountFailure(result);
                }
            });
        } else {
            applyPageCountFailure(result);
        }
    }

    private void applyPageCountFailure(DbResult<ChapterRef> result) {
        // Releases the pending entry for this chapter and reloads the contents while tracking. It
        // then turns the first FILE item of that chapter into an error result, so the item can
        // show the message.
        ChapterRef chapter = result.getData();
        viewModel.removePendingPage(chapter.getFileId());
        if (viewModel.getReaderState().getPageTracker().isTracking()) {
            observeCatalogData();
        }
        for (int i = 0; i < pageAdapter.getItemCount(); ++i) {
            EpubPage page = pageAdapter.getItem(i).getData();
            if (page.getPageType() == EpubPage.PageType.FILE &&
                    page.getData().getFileId() == chapter.getFileId()) {
                DbResult<EpubPage> dbResult = DbResult.error(result.getMessage(), page);
                pageAdapter.replaceItem(i, dbResult);
                pageAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void deferPageCount(final DbResult<ChapterRef> result) {
        if (documentPager.isComputingLayout()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyPageCountData(result);
                }
            });
        } else {
            applyPageCountData(result);
        }
    }

    private void applyPageCountData(DbResult<ChapterRef> result) {
        // Releases the pending entry and stores the chapter's page count before the rebuild, so
        // the new pages exist. Scroll mode rebuilds the whole list; paged mode rebuilds the window
        // around the current page.
        ChapterRef chapter = result.getData();
        viewModel.removePendingPage(chapter.getFileId());
        if (viewModel.getReaderState().getPageTracker().isTracking()) {
            observeCatalogData();
        }
        viewModel.getReaderState().getBookContent().setPageCount(chapter.getFileId(), chapter.getPageCount());
        if (viewModel.getReaderState().isScrollMode()) {
            rebuildPages();
        } else {
            refreshAdapter();
        }
    }

    private void loadPage(final EpubPage page) {
        // Same guard as loadPageCount: no page loads while a batch is pending, and a null LiveData
        // means nothing was started.
        if (!viewModel.getReaderState().hasPendingSettings()) {
            final MediatorLiveData<DbResult<EpubPage>> liveData = viewModel.loadPage(page);
            if (liveData != null) {
                liveData.observe(this, new Observer<DbResult<EpubPage>>() {
                    @Override
                    public void onChanged(@Nullable DbResult<EpubPage> result) {
                        EpubPage loadedPage = result.getData();
                        if (result.isSuccess()) {
                            liveData.removeObserver(this);
                            Log.i(LOG_TAG, String.format("load page success, " +
                                            "file id = %d " +
                                            "page number = %d",
                                    loadedPage.getData().getFileId(), loadedPage.getPageIndex()));
                            deferPageLoaded(result);
                            // 加载相邻页面
                            preloadAdjacentPages();
                        } else if (result.isError()) {
                            liveData.removeObserver(this);
                            Log.i(LOG_TAG, String.format("load page failed, " +
                                            "file id = %d " +
                                            "page number = %d",
                                    loadedPage.getData().getFileId(), loadedPage.getPageIndex()));
                            deferPageLoadFailure(result);
                        }
                    }
                });
            }
        }
    }

    private void deferPageLoadFailure(final DbResult<EpubPage> result) {
        if (documentPager.isComputingLayout()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyPageLoadFailure(result);
                }
            });
        } else {
            applyPageLoadFailure(result);
        }
    }

    private void applyPageLoadFailure(DbResult<EpubPage> result) {
        EpubPage page = result.getData();
        // The page key is released so the page can be requested again. A pending batch is applied
        // instead of marking the item as failed.
        viewModel.releasePageKey(new PageKey(page.getData().getFileId(), page.getPageIndex()));
        if (viewModel.getReaderState().hasPendingSettings()) {
            updateSettings();
            return;
        }
        for (int i = 0; i < pageAdapter.getItemCount(); ++i) {
            EpubPage item = pageAdapter.getItem(i).getData();
            // Only the first item with the same file id and page index becomes an error result.
            if (item.getData().getFileId() == page.getData().getFileId() &&
                    item.getPageIndex() == page.getPageIndex()) {
                DbResult<EpubPage> dbResult = DbResult.error(result.getMessage(), item);
                pageAdapter.replaceItem(i, dbResult);
                pageAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void deferPageLoaded(final DbResult<EpubPage> result) {
        if (documentPager.isComputingLayout()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyPageLoaded(result);
                }
            });
        } else {
            applyPageLoaded(result);
        }
    }

    private void applyPageLoaded(DbResult<EpubPage> result) {
        EpubPage page = result.getData();
        // Releases the key. If the loaded page is the one on screen, its bookmark is passed to the
        // view model.
        viewModel.releasePageKey(new PageKey(page.getData().getFileId(), page.getPageIndex()));
        ReaderSession session = viewModel.getReaderState();
        if (currentPage != null &&
                currentPage.getData().getFileId() == page.getData().getFileId() &&
                currentPage.getPageIndex() == page.getPageIndex()) {
            if (page.getPageInfo().bookmark != null) {
                viewModel.addBookmark(page.getPageInfo().bookmark);
            }
        }
        // A pending batch is applied instead of showing the page, because the new settings will
        // draw it again.
        if (session.hasPendingSettings()) {
            updateSettings();
        } else {
            // The adapter can hold a different object for the same file id and page index, so the
            // info and the bitmap are copied onto the adapter's own item.
            for (int i = 0; i < pageAdapter.getItemCount(); ++i) {
                EpubPage item = pageAdapter.getItem(i).getData();
                if (item.getData().getFileId() == page.getData().getFileId() &&
                        item.getPageIndex() == page.getPageIndex()) {
                    item.setPageInfo(page.getPageInfo());
                    item.setBitmap(page.getBitmap());
                    // The page shown is now this list's item, also after the list was rebuilt.
                    if (currentPage != null && currentPage.getData().getFileId() == item.getData().getFileId()
                            && currentPage.getPageIndex() == item.getPageIndex()) {
                        currentPage = item;
                    }
                    DbResult<EpubPage> dbResult = DbResult.success(item);
                    pageAdapter.replaceItem(i, dbResult);
                    pageAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    private void preloadAdjacentPages() {
        // Checks the first visible page, then the next, then the previous, and starts at most one
        // load per call. For example, at position 4 with item 4 drawn and item 5 not drawn, only
        // item 5 is requested; item 3 waits for the next call.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) documentPager.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION && position < pageAdapter.getItemCount()) {
                    DbResult<EpubPage> result = pageAdapter.getItem(position);
                    if (ensurePageLoaded(result.getData())) {
                        return;
                    }
                    if (position + 1 < pageAdapter.getItemCount()) {
                        EpubPage item = pageAdapter.getItem(position + 1).getData();
                        if (ensurePageLoaded(item)) {
                            return;
                        }
                    }
                    if (position - 1 >= 0 && position - 1 < pageAdapter.getItemCount()) {
                        EpubPage item = pageAdapter.getItem(position - 1).getData();
                        ensurePageLoaded(item);
                    }
                }
            }
        });
    }

    private boolean ensurePageLoaded(EpubPage page) {
        // Returns true when it started a request: a page-count load for a FILE item, or a page
        // load when the bitmap is missing or recycled. A drawn page returns false.
        if (page.getPageType() == EpubPage.PageType.FILE) {
            loadPageCount(page.getData());
            return true;
        }
        if (page.getBitmap() == null || page.getBitmap().isRecycled()) {
            loadPage(page);
            return true;
        }
        return false;
    }

    private void deferRefreshAdapter() {
        if (documentPager.isComputingLayout()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshAdapter();
                }
            });
        } else {
            refreshAdapter();
        }
    }

    /**
     * Rebuilds the adapter as a window of chapters around the current page and scrolls to that
     * page. The target is the navigation bookmark when it can be used, and otherwise the session's
     * pending bookmark.
     */
    private void refreshAdapter() {
        try {
            List<DbResult<EpubPage>> pages = new ArrayList<>();
            EpubPage currentPage = null;
            int position = -1;

            ReaderSession session = viewModel.getReaderState();
            BookContent content = session.getBookContent();

            Bookmark bookmark = null;
            // The navigation target is used only if its chapter is already split into pages and
            // its page number fits; for example, pageNumber 5 in a chapter of 4 pages is skipped.
            // Using it clears both targets.
            if (currentBookmark != null && currentBookmark.pageNumber > 0) {
                ChapterRef chapterRef = content.getChapters().get(currentBookmark.fileId);
                EpubPage page = chapterRef.getPages().get(0);
                if (page.getPageType() == EpubPage.PageType.PAGE) {
                    int totalPage = content.getChapters().get(currentBookmark.fileId).getPages().size();
                    if (currentBookmark.pageNumber <= totalPage) {
                        bookmark = currentBookmark;
                        currentCatalog = null;
                        currentBookmark = null;
                    }
                }
            }
            if (bookmark == null) {
                bookmark = session.getPendingBookmark();
            }
            // Finds the target page among the adapter's current items.
            for (int i = 0; i < pageAdapter.getItemCount(); ++i) {
                EpubPage page = pageAdapter.getItem(i).getData();
                if (page.getData().getFileId() == bookmark.fileId &&
                        page.getPageType() == EpubPage.PageType.PAGE &&
                        page.getPageIndex() == bookmark.pageNumber) {
                    currentPage = page;
                    position = i;
                    break;
                }
            }
            if (!content.getChapters().isEmpty()) {
                // With no match, the page comes from the chapter list (page numbers start at 1).
                // With a match, the same page is looked up in its chapter's current list, falling
                // back to the chapter's first entry.
                if (currentPage == null) {
                    currentPage = session.getBookContent().getChapters().get(bookmark.fileId).getPages().get(bookmark.pageNumber - 1);
                } else {
                    List<EpubPage> pageChunk = content.getChapters().get(currentPage.getData().getFileId()).getPages();
                    // When the current item is a FILE entry, the chapter's last entry is used if
                    // the item after it is a real page, and its first entry otherwise.
                    if (currentPage.getPageType() == EpubPage.PageType.FILE) {
                        EpubPage nextPage = null;
                        int nextPosition = position + 1;
                        if (nextPosition < pageAdapter.getItemCount()) {
                            nextPage = pageAdapter.getItem(nextPosition).getData();
                        }
                        if (nextPage != null && nextPage.getPageType() == EpubPage.PageType.PAGE) {
                            currentPage = pageChunk.get(pageChunk.size() - 1);
                        } else {
                            currentPage = pageChunk.get(0);
                        }
                    } else if (pageChunk.get(0).getPageType() != EpubPage.PageType.FILE) {
                        boolean found = false;
                        for (EpubPage page : pageChunk) {
                            if (page.getPageIndex() == currentPage.getPageIndex()) {
                                currentPage = page;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            currentPage = pageChunk.get(0);
                        }
                    } else {
                        currentPage = pageChunk.get(0);
                    }
                }
            }
            int targetPosition = 0;
            if (currentPage != null) {
                List<DbResult<EpubPage>> tempPages = new ArrayList<>();
                // fill previous items
                if (currentPage.getPageType() != EpubPage.PageType.FILE) {
                    EpubPage page = currentPage;
                    do {
                        if (page.getData().getFileId() - 1 >= 0) {
                            tempPages.clear();
                            List<EpubPage> pageChunk = content.getChapters().get(page.getData().getFileId() - 1).getPages();
                            for (EpubPage epubPage : pageChunk) {
                                tempPages.add(DbResult.of(epubPage));
                            }
                            pages.addAll(0, tempPages);
                            page = pageChunk.get(pageChunk.size() - 1);
                        } else {
                            page = null;
                        }
                    } while (page != null && !pages.isEmpty() && pages.get(0).getData().getPageType() != EpubPage.PageType.FILE);
                } else {
                    // When the current item is itself a FILE entry this loop, like the
                    // later-chapter loop below, stops at once, and only its own chapter's items
                    // fill the list.
                    EpubPage page = currentPage;
                    while (page != null && page.getPageType() != EpubPage.PageType.FILE) {
                        tempPages.clear();
                        if (page.getData().getFileId() - 1 >= 0) {
                            List<EpubPage> pageChunk = content.getChapters().get(page.getData().getFileId() - 1).getPages();
                            for (EpubPage epubPage : pageChunk) {
                                tempPages.add(DbResult.of(epubPage));
                            }
                            pages.addAll(0, tempPages);
                            page = pageChunk.get(pageChunk.size() - 1);
                        } else {
                            page = null;
                        }
                    }
                }
                // fill current items
                for (EpubPage epubPage : currentPage.getData().getPages()) {
                    pages.add(DbResult.of(epubPage));
                }
                // Target index = list size − (page count − page index) − 1. For example, 10
                // earlier items and a current chapter of 8 pages with page index 3 give 18 − 5 − 1
                // = 12, the chapter's third item. This holds when the page count equals the
                // chapter's list size and page indices start at 1.
                if (pages.size() <= 1) {
                    targetPosition = 0;
                } else {
                    if (currentPage.getPageType() == EpubPage.PageType.FILE) {
                        targetPosition = pages.size() - 1;
                    } else {
                        targetPosition = pages.size() - (currentPage.getData().getPageCount() - currentPage.getPageIndex()) - 1;
                    }
                }
                // fill next items
                if (currentPage.getPageType() != EpubPage.PageType.FILE) {
                    EpubPage page = currentPage;
                    // Appends later chapters until the last item is a FILE entry or the book ends.
                    do {
                        if (page.getData().getFileId() + 1 < content.getChapters().size()) {
                            List<EpubPage> pageChunk = content.getChapters().get(page.getData().getFileId() + 1).getPages();
                            for (EpubPage epubPage : pageChunk) {
                                pages.add(DbResult.of(epubPage));
                            }
                            page = pageChunk.get(pageChunk.size() - 1);
                        } else {
                            page = null;
                        }
                    } while (page != null && !pages.isEmpty() && pages.get(pages.size() - 1).getData().getPageType() != EpubPage.PageType.FILE);
                } else {
                    EpubPage page = currentPage;
                    while (page != null && page.getPageType() != EpubPage.PageType.FILE) {
                        if (page.getData().getFileId() + 1 < content.getChapters().size()) {
                            List<EpubPage> pageChunk = content.getChapters().get(page.getData().getFileId() + 1).getPages();
                            for (EpubPage epubPage : pageChunk) {
                                pages.add(DbResult.of(epubPage));
                            }
                            page = pageChunk.get(pageChunk.size() - 1);
                        } else {
                            page = null;
                        }
                    }
                }
            }
            pageAdapter.setPages(pages);
            pageAdapter.notifyDataSetChanged();
            // A target out of range is logged and shown in a toast unless it is 0 or the adapter
            // is empty; it then falls back to 0.
            if (targetPosition < 0 || targetPosition >= pageAdapter.getItemCount()) {
                if (targetPosition != 0 && pageAdapter.getItemCount() != 0) {
                    String message = "position error : 1 " +
                            "current page : file id = " + currentPage.getData().getFileId() + " page number = " + currentPage.getPageIndex() +
                            " position = " + targetPosition + " adapter count = " + pages.size();
                    Log.e(LOG_TAG, message);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
                targetPosition = 0;
            }
            if (pageAdapter.getItemCount() > 0) {
                documentPager.scrollToPosition(targetPosition);
            }
            updateEmptyCover();
        } catch (Exception e) {
            // Any exception is printed and swallowed; the adapter keeps whatever state it had
            // reached.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void loadCatalogPage(final Catalog catalog) {
        // Result data holds the catalog entry at index 0 and its bookmark at index 1.
        final MediatorLiveData<DbResult<Object[]>> liveData = viewModel.loadCatalogBookmark(catalog);
        liveData.observe(this, new Observer<DbResult<Object[]>>() {
            @Override
            public void onChanged(@Nullable DbResult<Object[]> result) {
                if (result.isSuccess()) {
                    liveData.removeObserver(this);
                    ReaderSession session = viewModel.getReaderState();
                    // A batch staged in the meantime is applied instead of navigating.
                    if (session.hasPendingSettings()) {
                        updateSettings();
                    } else {
                        Catalog entry = (Catalog) result.getData()[0];
                        Bookmark bookmark = (Bookmark) result.getData()[1];
                        BookContent content = session.getBookContent();
                        // A bookmark whose file id is outside the chapter list is ignored.
                        if (bookmark.fileId < 0 || bookmark.fileId >= content.getChapters().size()) {
                            return;
                        }
                        // Only an entry that still has no bookmark takes this one, and navigation
                        // follows only if that entry is still the chosen catalog.
                        if (entry.bookmark == null) {
                            entry.bookmark = bookmark;
                            if (currentCatalog != null && entry.index == currentCatalog.index) {
                                currentBookmark = bookmark;
                                loadBookmark(entry.bookmark);
                            }
                        }
                    }
                } else if (result.isError()) {
                    liveData.removeObserver(this);
                    Catalog entry = (Catalog) result.getData()[0];
                    // On error the target is dropped, but only if the failed entry is still the
                    // chosen catalog.
                    if (currentCatalog != null && currentCatalog.index == entry.index) {
                        currentCatalog = null;
                    }
                }
            }
        });
    }

    private void loadBookmark(Bookmark bookmark) {
        ReaderSession session = viewModel.getReaderState();
        // A bookmark the session already knows is applied at once with its known page number.
        // Otherwise the view model resolves it, unless a batch is pending; in that case nothing
        // happens.
        Bookmark existBookmark = session.findBookmark(bookmark);
        if (existBookmark != null) {
            applyBookmarkLoaded(DbResult.success(new Object[] { bookmark, existBookmark.pageNumber }));
        } else if (!session.hasPendingSettings()) {
            final MediatorLiveData<DbResult<Object[]>> liveData = viewModel.loadBookmark(bookmark);
            if (liveData != null) {
                liveData.observe(this, new Observer<DbResult<Object[]>>() {
                    @Override
                    public void onChanged(@Nullable DbResult<Object[]> result) {
                        if (result.isSuccess()) {
                            liveData.removeObserver(this);
                            applyBookmarkLoaded(result);
                        } else if (result.isError()) {
                            liveData.removeObserver(this);
                            applyBookmarkFailure(result);
                        }
                    }
                });
            }
        }
    }

    private void applyBookmarkLoaded(DbResult<Object[]> result) {
        // Result data holds the bookmark and its page number. The view model's claim on the
        // bookmark is released first.
        Bookmark bookmark = (Bookmark) result.getData()[0];
        viewModel.releaseBookmark(bookmark);
        int pageNumber = (Integer) result.getData()[1];
        // An existing page number is kept; only a missing one (0 or below) is filled from the
        // result.
        if (bookmark.pageNumber <= 0) {
            bookmark.pageNumber = pageNumber;
        }
        ReaderSession session = viewModel.getReaderState();
        session.updateBookmark(bookmark);
        // Navigates only if this is still the bookmark the user chose.
        if (currentBookmark != null && currentBookmark.isSameLocation(bookmark)) {
            navigateToBookmark(currentBookmark);
        }
        // update view with bookmark
        for (PageNumberCallback pageNumberCallback : pageNumberCallbacks) {
            if (pageNumberCallback != null) {
                pageNumberCallback.onBookmarkLoaded(bookmark);
            }
        }
    }

    private void applyBookmarkFailure(DbResult<Object[]> result) {
        Bookmark bookmark = (Bookmark) result.getData()[0];
        viewModel.releaseBookmark(bookmark);
        // A failed target is dropped, so later rebuilds fall back to the pending bookmark.
        if (currentBookmark != null && currentBookmark.isSameLocation(bookmark)) {
            currentBookmark = null;
            currentCatalog = null;
        }
        // update view with bookmark
        for (PageNumberCallback pageNumberCallback : pageNumberCallbacks) {
            if (pageNumberCallback != null) {
                pageNumberCallback.onBookmarkFailed(bookmark);
            }
        }
    }

    private void observeCatalogData() {
        // Reloads the book contents. Success goes to applyCatalog after any layout pass; an error
        // only unsubscribes.
        final MediatorLiveData<DbResult<BookContent>> liveData = viewModel.loadBookContents();
        if (liveData != null) {
            liveData.observe(this, new Observer<DbResult<BookContent>>() {
                @Override
                public void onChanged(@Nullable DbResult<BookContent> result) {
                    if (result.isSuccess()) {
                        liveData.removeObserver(this);
                        deferApplyCatalog(result.getData());
                    } else if (result.isError()) {
                        liveData.removeObserver(this);
                    }
                }
            });
        }
    }

    private void deferApplyCatalog(final BookContent data) {
        if (documentPager.isComputingLayout()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyCatalog(data);
                }
            });
        } else {
            applyCatalog(data);
        }
    }

    private void applyCatalog(BookContent data) {
        // The view model's pending page entries are cleared before anything else. A batch staged
        // meanwhile is applied instead of the new contents.
        viewModel.clearPendingPages();
        if (viewModel.getReaderState().hasPendingSettings()) {
            updateSettings();
        } else {
            ReaderSession session = viewModel.getReaderState();
            BookContent content = session.getBookContent();
            // The chapters and the page total are replaced inside the session's own content
            // object.
            content.setChapters(data.getChapters());
            content.setTotalPages(data.getTotalPages());
            naviView.getCatalogView().refreshCatalog();
            if (currentCatalog != null) {
                // The chosen catalog is looked up again in the new content, and its bookmark
                // becomes the navigation target for the rebuild.
                currentCatalog = content.resolveCatalog(currentCatalog);
                currentBookmark = currentCatalog.bookmark;
            }
            session.setCatalogReady(true);
            // The session's pending bookmark is passed to saveBookmark with true before the
            // rebuild, which then scrolls to it.
            viewModel.saveBookmark(session.getPendingBookmark(), true);
            rebuildPages();
            naviView.getCatalogView().scrollToCurrentChapter();
            updateBookmarkHeader();
            // show guide
            showGuideIfNeeded();
        }
    }

    private void updateBookmarkHeader() {
        // The header is shown at once; the page redraw waits 150 ms.
        BookMarks bookMarks = PageMarkHelper.getInstance().findMatchingMarks(currentPage, naviView.getBookmarkView().getMarkList());
        pullDownBookMarksView.setBookMarks(bookMarks);
        showBookmarkHeader(bookMarks != null, 150);
    }

    private void updateBookmarkView(BookMarks bookMarks) {
        // Same as updateBookmarkHeader for a given bookmark, with a 20 ms redraw delay.
        pullDownBookMarksView.setBookMarks(bookMarks);
        showBookmarkHeader(bookMarks != null, 20);
    }

    private void rebuildPages() {
        // Flattens every chapter into one list for scroll mode and scrolls to the target page. The
        // target is chosen with the same rules refreshAdapter uses.
        List<DbResult<EpubPage>> pages = new ArrayList<>();
        int position = 0;

        ReaderSession session = viewModel.getReaderState();
        BookContent content = session.getBookContent();

        Bookmark bookmark = null;
        if (currentBookmark != null && currentBookmark.pageNumber > 0) {
            ChapterRef chapterRef = content.getChapters().get(currentBookmark.fileId);
            EpubPage page = chapterRef.getPages().get(0);
            if (page.getPageType() == EpubPage.PageType.PAGE) {
                int totalPage = content.getChapters().get(currentBookmark.fileId).getPages().size();
                if (currentBookmark.pageNumber <= totalPage) {
                    bookmark = currentBookmark;
                    currentCatalog = null;
                    currentBookmark = null;
                }
            }
        }
        if (bookmark == null) {
            bookmark = session.getPendingBookmark();
        }
        // Page numbers start at 1 here: pageNumber 1 is index 0 of the chapter's pages.
        EpubPage currentPage = content.getChapters().get(bookmark.fileId).getPages().get(bookmark.pageNumber - 1);
        boolean offset = false;
        // Position counts the items before the target. For example, chapters of 3 and 4 pages with
        // the target at file id 1, page 2 give position 3 + 1 = 4.
        for (ChapterRef chapter : content.getChapters()) {
            for (EpubPage item : chapter.getPages()) {
                pages.add(DbResult.of(item));
                if (!offset) {
                    if (chapter.getFileId() == currentPage.getData().getFileId() && item.getPageIndex() == currentPage.getPageIndex()) {
                        offset = true;
                        continue;
                    }
                    if (!offset) {
                        position++;
                    }
                }
            }
        }
        pageAdapter.setPages(pages);
        pageAdapter.notifyDataSetChanged();
        if (position < 0 || position >= pageAdapter.getItemCount()) {
            // A position of 0 or an empty adapter falls back to 0 without a message; any other
            // out-of-range value is logged and shown in a toast.
            if (position == 0 || pageAdapter.getItemCount() == 0) {
                position = 0;
            } else {
                String message = "position error : 2 " +
                        "current page : file id = " + currentPage.getData().getFileId() + " page number = " + currentPage.getPageIndex() +
                        " position = " + position + " adapter count = " + pages.size();
                Log.e(LOG_TAG, message);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                position = 0;
            }
        }
        if (pageAdapter.getItemCount() > 0) {
            documentPager.scrollToPosition(position);
        }
        // The bottom bar learns the target position and the total item count.
        bottomBar.setPageRange(position, pageAdapter.getItemCount());
        bottomBar.updatePagingInfo();
        updateEmptyCover();
    }

    private void showBookmarkHeader(boolean show, int deferTime) {
        // The header views change at once; the adapter redraw for the bookmarked flag is posted on
        // markHandler after deferTime milliseconds.
        if (show) {
            headerContainer.setVisibility(View.VISIBLE);
            headTipsView.setVisibility(View.GONE);
            markIconView.setVisibility(View.VISIBLE);
            markIconView.setImageResource(R.mipmap.lib_reader_header_bookmark_add_icon);
        } else {
            headerContainer.setVisibility(View.INVISIBLE);
            markIconView.setVisibility(View.INVISIBLE);
        }
        pageAdapter.setItemBookmarked(currentPosition, show);
        markHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageAdapter.notifyDataSetChanged();
            }
        }, deferTime);
    }

    private void hideBookmarkHeader(boolean show, int deferTime) {
        // Same header changes as showBookmarkHeader, but the page bookmark markers are turned off
        // and the redraw happens at once.
        if (show) {
            headerContainer.setVisibility(View.VISIBLE);
            headTipsView.setVisibility(View.GONE);
            markIconView.setVisibility(View.VISIBLE);
            markIconView.setImageResource(R.mipmap.lib_reader_header_bookmark_add_icon);
        } else {
            headerContainer.setVisibility(View.INVISIBLE);
            markIconView.setVisibility(View.INVISIBLE);
        }
        pageAdapter.setShowBookmark(false);
        pageAdapter.notifyDataSetChanged();
    }

    private void navigateToBookmark(Bookmark bookmark) {
        // Does nothing while a batch is pending.
        if (viewModel.getReaderState().hasPendingSettings()) {
            return;
        }
        if (bookmark.pageNumber > 0) {
            ReaderSession session = viewModel.getReaderState();
            // Scroll mode: scrolls straight to the matching item when it is in the list and clears
            // the targets even when it is not.
            if (session.isScrollMode()) {
                for (int i = 0; i < pageAdapter.getItemCount(); ++i) {
                    DbResult<EpubPage> result = pageAdapter.getItem(i);
                    EpubPage page = result.getData();
                    if (page.getData().getFileId() == bookmark.fileId &&
                            page.getPageIndex() == bookmark.pageNumber) {
                        scrollToPage(i, false);
                        break;
                    }
                }
                currentCatalog = null;
                currentBookmark = null;
            } else {
                // Paged mode: a chapter that has not been split into pages loads its page count
                // first and keeps the bookmark as the target for the rebuild that follows.
                // Otherwise refreshAdapter builds the window around it, deferred during a layout
                // pass.
                ChapterRef chapterRef = session.getBookContent().getChapters().get(bookmark.fileId);
                EpubPage page = chapterRef.getPages().get(0);
                if (page.getPageType() == EpubPage.PageType.FILE) {
                    currentBookmark = bookmark;
                    loadPageCount(chapterRef);
                } else {
                    if (documentPager.isComputingLayout()) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshAdapter();
                                currentCatalog = null;
                                currentBookmark = null;
                            }
                        });
                    } else {
                        refreshAdapter();
                        currentCatalog = null;
                        currentBookmark = null;
                    }
                }
            }
        } else {
            // An unknown page number makes the bookmark the target; loadBookmark works out the
            // number, and its result calls this method again.
            currentBookmark = bookmark;
            loadBookmark(bookmark);
        }
        // A selection from the bookmark view shows a header bookmark built from the selected
        // location; a selection from the dash view matches against the current page.
        if (!fromPageMark) {
            BookMarks bookMarks = new BookMarks();
            bookMarks.setUserId(CReader.get().getUserPuid());
            bookMarks.setFileId(bookmark.fileId);
            bookMarks.setOffset(bookmark.offset);
            bookMarks.setContentId(bookmark.contentId);
            updateBookmarkView(bookMarks);
        } else {
            BookMarks bookMarks = PageMarkHelper.getInstance().findMatchingMarks(currentPage, naviView.getBookmarkView().getMarkList());
            updateBookmarkView(bookMarks);
        }
    }

    private void deleteBookmark(BookMarks bookMarks) {
        // Soft delete: the row is kept with operation DELETE, submitted when sync is allowed, and
        // the header is cleared before the list is read again.
        bookMarks.setOperation(BookMarks.OPERATION.DELETE.ordinal());
        ReaderDao.getInstance(this).updateBookmark(bookMarks);
        if (SyncUtils.canSync(viewModel)) {
            MarkSyncManager.create(this).submitBookmark(bookMarks, markHandler);
        }
        pullDownBookMarksView.setBookMarks(null);
        viewModel.requestBookmarks(); // 同步目录下的书签
    }

    private void applyStyleColors(int style) {
        // Style 3 uses the night text color for the pull-down tip; other styles use the normal
        // one.
        pullDownBookMarksView.setReaderTheme(style);
        if (style == 3) {
            headTipsView.setTextColor(getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color_night));
        } else {
            headTipsView.setTextColor(getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color));
        }
    }

    private Rect leftTapZone() {
        int width = viewModel.getReaderState().getSettings().getWidth();
        int height = viewModel.getReaderState().getSettings().getHeight();
        // The left fifth of the page; for example, width 1080 gives x from 0 to 216.
        return new Rect(0, 0, width / 5, height);
    }

    private Rect rightTapZone() {
        int width = viewModel.getReaderState().getSettings().getWidth();
        int height = viewModel.getReaderState().getSettings().getHeight();
        // The right fifth, using integer division before multiplying; for example, width 1001
        // gives 200 × 4 = 800 up to 1001.
        return new Rect(width / 5 * 4, 0, width, height);
    }

    private void pageBackward(boolean smooth) {
        if (!documentPager.isComputingLayout()) {
            LinearLayoutManager manager = (LinearLayoutManager) documentPager.getLayoutManager();
            // The new position is one before the last visible item; scrollToPage ignores -1.
            int position = manager.findLastVisibleItemPosition();
            if (position != RecyclerView.NO_POSITION) {
                position--;
                scrollToPage(position, smooth);
            }
        }
    }

    private void pageForward(boolean smooth) {
        if (!documentPager.isComputingLayout()) {
            LinearLayoutManager manager = (LinearLayoutManager) documentPager.getLayoutManager();
            // The new position is one after the last visible item; scrollToPage ignores the count
            // past the end.
            int position = manager.findLastVisibleItemPosition();
            if (position != RecyclerView.NO_POSITION) {
                position++;
                scrollToPage(position, smooth);
            }
        }
    }

    private void recyclePage(final EpubPage page) {
        // Bitmaps are recycled directly outside a layout pass and posted otherwise.
        if (!documentPager.isComputingLayout()) {
            recyclePageBitmap(page);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    recyclePageBitmap(page);
                }
            });
        }
    }

    private void recyclePageBitmap(EpubPage triggerPage) {
        // Runs only when the triggering page still has a live bitmap.
        Bitmap pageBitmap = triggerPage.getBitmap();
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            Log.i(LOG_TAG, String.format("recycle page : trigger item : %d/%d",
                    triggerPage.getData().getFileId(), triggerPage.getPageIndex()));
            long time = System.currentTimeMillis();
            LinearLayoutManager layoutManager = (LinearLayoutManager) documentPager.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (firstVisiblePosition != RecyclerView.NO_POSITION &&
                    firstVisiblePosition < pageAdapter.getItemCount() &&
                    lastVisiblePosition != RecyclerView.NO_POSITION &&
                    lastVisiblePosition < pageAdapter.getItemCount()) {
                EpubPage firstVisiblePage = pageAdapter.getItem(firstVisiblePosition).getData();
                EpubPage lastVisiblePage = pageAdapter.getItem(lastVisiblePosition).getData();
                Log.i(LOG_TAG, String.format("recycle page : visible position : %d ~ %d [%d/%d ~ %d/%d]",
                        firstVisiblePosition, lastVisiblePosition,
                        firstVisiblePage.getData().getFileId(), firstVisiblePage.getPageIndex(),
                        lastVisiblePage.getData().getFileId(), lastVisiblePage.getPageIndex()
                ));
            }
            for (int i = 0; i < pageAdapter.getItemCount(); ++i) {
                // Keeps the bitmaps of the visible pages plus one on each side and recycles all
                // others. For example, with items 5 to 5 visible it keeps 4 to 6; with items 0 to
                // 0 visible the upper end becomes 2, so items 0 to 2 are kept.
                if (i >= firstVisiblePosition - 1 && i <= (lastVisiblePosition != 0 ? lastVisiblePosition + 1 : lastVisiblePosition + 2)) {
                    EpubPage page = pageAdapter.getItem(i).getData();
                    Bitmap bitmap = page.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Log.i(LOG_TAG, String.format("recycle page : not recycle page : position = %d [%d/%d]",
                                i, page.getData().getFileId(), page.getPageIndex()));
                    }
                } else {
                    EpubPage page = pageAdapter.getItem(i).getData();
                    Bitmap bitmap = page.getBitmap();
                    page.setBitmap(null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        Log.i(LOG_TAG, String.format("recycle page : recycle page : position = %d [%d/%d]",
                                i, page.getData().getFileId(), page.getPageIndex()));
                    }
                }
            }
            Log.i(LOG_TAG, "recycle page time : " + (System.currentTimeMillis() - time));
        }
    }

    private void handleDocumentEvent(DocumentEvent event) {
        ReaderSession session = viewModel.getReaderState();
        // Event 0 resets document progress and readiness and empties the page range.
        if (event.getEventType() == 0) {
            Log.i(LOG_TAG, event.toString());
            session.applyDocumentEvent(event);
            session.setCatalogReady(false);
            session.setReady(false);
            bottomBar.setPageRange(0, 0);
            scheduleRefresh();
        } else if (event.getEventType() == 3) {
            Log.i(LOG_TAG, event.toString());
            // Event 3 sets progress to 100. It loads the book contents if the session is ready and
            // no batch is pending, and otherwise marks a pending load for the open step.
            event.setProgress(100.0F);
            session.applyDocumentEvent(event);
            scheduleRefresh();
            if (session.isReady()) {
                if (!session.hasPendingSettings()) {
                    observeCatalogData();
                }
            } else {
                session.setPendingLoad(true);
            }
        } else if (event.getEventType() == 5) {
            try {
                // Event 5 carries a progress value that is clamped to 0–100; for example, "-3"
                // gives 0 and "120" gives 100. A value that cannot be parsed is printed and
                // ignored.
                float progress = Float.parseFloat(event.getValue());
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > 100) {
                    progress = 100;
                }
                session.getPageTracker().setLoadingPercent(progress);
                long time = System.currentTimeMillis();
                // Visible items refresh at most once per 200 ms of progress events.
                if (time - lastProgressRefreshTime > 200) {
                    lastProgressRefreshTime = time;
                    scheduleRefresh();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (event.getEventType() == 4) {
            // Event 4 only updates the session.
            session.applyDocumentEvent(event);
        }
    }

    /**
     * Time of the last refresh driven by progress. Starting at 0 lets the first progress event
     * refresh.
     */
    private long lastProgressRefreshTime;

    private void scheduleRefresh() {
        // Same layout-pass deferral as the other adapter updates.
        if (documentPager.isComputingLayout()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshVisibleItems();
                }
            });
        } else {
            refreshVisibleItems();
        }
    }

    private void refreshVisibleItems() {
        // Refreshes the items from one before to one after the first visible position, clamped to
        // the adapter; for example, first visible 5 gives items 4 to 6, a count of 3.
        bottomBar.updatePagingInfo();
        LinearLayoutManager manager = (LinearLayoutManager) documentPager.getLayoutManager();
        int startPosition = manager.findFirstVisibleItemPosition();
        int endPosition = manager.findFirstVisibleItemPosition();
        if (startPosition != RecyclerView.NO_POSITION) {
            startPosition--;
            if (startPosition < 0) {
                startPosition = 0;
            }
            endPosition++;
            if (endPosition >= pageAdapter.getItemCount()) {
                endPosition = pageAdapter.getItemCount() - 1;
            }
            int itemCount = endPosition - startPosition + 1;
            pageAdapter.notifyItemRangeChanged(startPosition, itemCount);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait lays pages out horizontally and landscape vertically, whenever the pager
        // exists.
        super.onConfigurationChanged(newConfig);
        LinearLayoutManager linearLayoutManager = null;
        if (documentPager != null)
            linearLayoutManager = (LinearLayoutManager) documentPager.getLayoutManager();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (linearLayoutManager != null)
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            if (linearLayoutManager != null)
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Once the book is ready, a new intent restarts the screen with a copy of that intent;
        // before that, the intent is not acted on.
        if (viewModel.getReaderState().isReady()) {
            finish();
            startActivity((Intent) intent.clone());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The status bar is styled again for style 3, the night theme, whenever focus changes.
        ScreenUtils.applyStatusBar(this, false, viewModel != null && viewModel.getReaderState() != null &&
                viewModel.getReaderState().getSettings() != null &&
                viewModel.getReaderState().getSettings().getStyle() == 3);
    }

    @Override
    public void onBackPressed() {
        // Before the book is ready, finishing waits one second and is skipped if the activity is
        // already finishing by then.
        if (viewModel.getReaderState().isReady()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void finish() {
        Log.i(LOG_TAG, "finish");
        // Queued callbacks and listeners are dropped and the shared document is closed before the
        // activity finishes.
        uiHandler.removeCallbacksAndMessages(null);
        settingsListeners.clear();
        closeDocument();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case CReader.TAKE_NOTE_REQUEST_CODE:
                    // The take-note request returns a newly created note. The mark is saved with
                    // DEFAULT operation, the page marks are requested again, and the mark is uploaded
                    // if sync is allowed.
                    String noteId = data.getStringExtra(CReader.ARGS_NOTE_ID);
                    PageMark pageMark = data.getParcelableExtra(CReader.ARGS_PAGE_MARK);
                    CBook book = data.getParcelableExtra(CReader.ARGS_CBOOK);
                    if (pageMark != null) {
                        pageMark.setNoteId(noteId);
                        pageMark.setCreateTime(System.currentTimeMillis());
                        pageMark.setOperation(PageMark.OPERATION.DEFAULT.ordinal());
                        ReaderDao.getInstance(EpubActivity.this).insertPageMark(pageMark);
                        viewModel.requestPageMarks();
                        if (SyncUtils.canSync(viewModel)) {
                            CloudPageMarkManager.getInstance(EpubActivity.this).uploadPageMark(pageMark, markHandler);
                        }
                    }
                    break;
                // A share result needs no action.
                case CReader.SHARE_REQUEST_CODE:
                    break;
                case CReader.OPEN_NOTE_CODE:
                    // Returning from a note reloads the page marks, so edits or deletions show.
                    viewModel.requestPageMarks();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The shared EpubDocument stops sending events to this instance.
        EpubDocument.get().setOnEventListener(null);
        super.onDestroy();
    }

    private void onDebugClick() {
    }

    /**
     * Receives sync replies. It holds the activity weakly, so messages still queued do not keep a
     * finished activity in memory; messages that arrive after the activity is collected are
     * dropped.
     */
    private static class MarkHandler extends Handler {

        private WeakReference<EpubActivity> activityRef;

        MarkHandler(EpubActivity activity) {
            activityRef = new WeakReference<EpubActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EpubActivity activity = activityRef.get();
            if (activity != null) {
                // A reply with arg1 0 marks the item MODIFY and updates its row; arg1 3 reads that
                // list again. Other values, and objects that are neither page marks nor bookmarks,
                // are ignored.
                if (msg.obj instanceof PageMark) {
                    if (msg.arg1 == 0) {
                        PageMark pageMark = (PageMark) msg.obj;
                        pageMark.setOperation(PageMark.OPERATION.MODIFY.ordinal());
                        ReaderDao.getInstance(activity).updatePageMark(pageMark);
                    } else if (msg.arg1 == 3) {
                        activity.viewModel.requestPageMarks();
                    }
                } else if (msg.obj instanceof BookMarks) {
                    if (msg.arg1 == 0) {
                        BookMarks bookMarks = (BookMarks) msg.obj;
                        bookMarks.setOperation(BookMarks.OPERATION.MODIFY.ordinal());
                        ReaderDao.getInstance(activity).updateBookmark(bookMarks);
                    } else if (msg.arg1 == 3) {
                        activity.viewModel.requestBookmarks(); // 同步目录下的书签
                    }
                }
            }
        }
    }

    /**
     * Holds the activity weakly and turns each message back into a DocumentEvent from its code and
     * string value.
     */
    static class EventHandler extends Handler {

        WeakReference<EpubActivity> activityRef;

        EventHandler(EpubActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EpubActivity activity = activityRef.get();
            // Events are dropped once the activity is collected or finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.handleDocumentEvent(new DocumentEvent(msg.what, (String) msg.obj));
            }
        }
    }
}
