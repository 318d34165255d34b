/*
 * Robolectric tests of bookmarks in the EPUB reader: adding from the menu and by pulling the page
 * down, deleting by long click, syncing with a local BackendServer whose JSON state holds the
 * server's rows, and how PageMarkHelper treats undrawn pages and lines without words. The sync
 * tests sign in user p1 on a reset server and seed rows on both sides before anything runs. To
 * make a single call fail, they swap one SyncApi URL and put it back afterwards.
 */
package com.elnoren.reader.epub;

import static com.elnoren.reader.epub.EpubFixture.openPaginated;
import static com.elnoren.reader.epub.EpubFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.backend.BackendServer;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.reader.CBook;
import com.elnoren.reader.MarkSyncManager;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.db.ReaderDao;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.PageInfo;
import com.elnoren.reader.epub.nativeapi.PageTextInfo;
import com.elnoren.reader.epub.nativeapi.TextLineInfo;
import com.elnoren.reader.epub.nativeapi.WordInfo;
import com.elnoren.reader.epub.sync.SyncApi;
import com.elnoren.reader.epub.util.PageMarkHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarksTest {
    /**
     * Each test gets a fresh root folder and so writes its own little.epub.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The list in the navigation view's bookmark tab; the tests poll its count after each change.
     */
    static ListView bookmarkList(EpubActivity activity) {
        return ((NaviView) activity.findViewById(R.id.navigation_view)).getBookmarkView();
    }

    /**
     * Waits for a drawn page first, because a mark on a page that is not drawn is not added (see
     * the last test). It then opens the popup from the right-hand button and clicks its mark
     * entry.
     */
    static void toggleBookmarkFromMenu(EpubActivity activity) throws Exception {
        waitFor(() -> EpubFixture.currentText(activity) != null);
        activity.findViewById(R.id.ib_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.markTv).performClick();
    }

    /**
     * Drags downward from y 100 to y 700 at x 100, with moves in between. In the first test, the
     * first pull adds a bookmark and a second pull on the same page removes it.
     */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    @Test
    public void bookmarksAreAddedListedAndDeleted() throws Exception {
        EpubActivity activity = openPaginated(EpubFixture.book(EpubFixture.writeEpub(folder.getRoot()))).get();
        ListView list = bookmarkList(activity);
        toggleBookmarkFromMenu(activity);
        // The test matches the exact toast text the add shows.
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        // The list row for the new mark starts with 1, two spaces and the chapter's title.
        waitFor(() -> list.getCount() == 1 && list.getItemAtPosition(0).toString().startsWith("1  Chapter 1"));
        // The page's mark icon is shown once the page has a bookmark.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.markIconIv).getVisibility());
        // A long click on row 0 alone empties the list; no dialog has to be confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        waitFor(() -> list.getCount() == 0);

        View page = activity.findViewById(R.id.dropdown_bookmark_view);
        pullDown(page);
        waitFor(() -> list.getCount() == 1);
        pullDown(page);
        waitFor(() -> list.getCount() == 0);
        // Deleted bookmarks stay as rows in the database, and every stored row has a create time
        // above 0.
        List<BookMarks> rows = ReaderDao.getInstance(activity).getAllBookmarks(EpubFixture.session(activity).getBook().getId());
        assertFalse(rows.isEmpty());
        for (BookMarks row : rows) {
            assertTrue(row.getCreateTime() > 0);
        }
    }

    static JsonArray serverMarks(BackendServer server) {
        JsonElement marks = server.state.getAsJsonObject("reader").get("bookmark");
        // The server state has no bookmark key until something is stored, so a missing key reads
        // as an empty array and size checks still work.
        return marks == null ? new JsonArray() : marks.getAsJsonArray();
    }

    /** A reset backend, with user p1 signed in. */
    static BackendServer startSignedIn() throws Exception {
        BackendServer server = BackendServer.start();
        // Resetting right after start drops rows left by an earlier test. The user signs in with
        // puid p1, the puid the seeded rows carry.
        server.reset();
        UserInfo user = new UserInfo();
        user.setId("1");
        user.setPuid("p1");
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).signIn(user);
        return server;
    }

    @Test
    public void bookmarksSyncWithTheServer() throws Exception {
        BackendServer server = startSignedIn();
        CBook book = EpubFixture.book(EpubFixture.writeEpub(folder.getRoot()));
        // The id is computed from the file before the activity opens, so the server rows can be
        // seeded for this exact book.
        String bookId = book.calcId();
        // One server bookmark at content 39 and one server label, neither of which exists locally,
        // so opening the book has to pull both down.
        server.state.getAsJsonObject("reader").add("bookmark", JsonParser.parseString("[{id:7,uuid:'srv1',puid:'p1',bookId:'" + bookId
                + "',fileId:0,contentId:39,offset:0,content:'From the server',deleted:0,version:1,modifyTime:5,createTime:5}]"));
        server.state.getAsJsonObject("reader").add("label", JsonParser.parseString("[{id:3,uuid:'lab1',puid:'p1',bookId:'" + bookId
                + "',fileId:0,contentId:2,offset:0,fileId2:0,contentId2:2,offset2:9,type:0,mark:'{}',noteCid:' ',deleted:0,version:1,modifyTime:5,createTime:5}]"));
        // A local bookmark the server lacks, with operation MODIFY, which is what makes it go up
        // on sync.
        BookMarks local = new BookMarks();
        local.setUuid("loc1");
        local.setBookId(bookId);
        local.setUserId("p1");
        local.setContentId(35);
        local.setContent("Kept here");
        local.setOperation(BookMarks.OPERATION.MODIFY.ordinal());
        ReaderDao.getInstance(RuntimeEnvironment.getApplication()).saveBookmark(local);

        EpubActivity activity = openPaginated(book).get();
        ListView list = bookmarkList(activity);
        // After sync the server holds two bookmarks, its own and the uploaded local one, and the
        // list shows both.
        waitFor(() -> serverMarks(server).size() == 2 && list.getCount() == 2);
        assertTrue(list.getItemAtPosition(0).toString().endsWith("From the server"));
        // The label seeded on the server becomes the single entry of the notes list.
        waitFor(() -> ((NaviView) activity.findViewById(R.id.navigation_view)).getDashView().getCount() == 1);
        // The local mark's operation drops to 0 once its upload is done.
        waitFor(() -> ReaderDao.getInstance(activity).getAllBookmarks(bookId).get(1).getOperation() == 0);

        // A new mark on the first page is uploaded at once, bringing the server's count to 3.
        toggleBookmarkFromMenu(activity);
        waitFor(() -> serverMarks(server).size() == 3);

        String uploadUrl = SyncApi.bookmarkUploadUrl;
        // The old URL is kept for restoring; uploads now go to a loopback port where no backend
        // listens, so the next upload cannot reach the server.
        SyncApi.bookmarkUploadUrl = "http://127.0.0.1:1/apis/bookmark/uploadBookmark";
        // Moves to the second page so the next mark is on a page that has none yet.
        activity.findViewById(R.id.ib_next_page).performClick();
        waitFor(() -> EpubFixture.position(activity) == 1);
        toggleBookmarkFromMenu(activity);
        // The fourth mark is saved locally even though its upload fails.
        waitFor(() -> ReaderDao.getInstance(activity).getAllBookmarks(bookId).size() == 4);
        // Gives the failing upload time to run before the real URL is back, so it cannot reach the
        // server after the swap.
        Thread.sleep(500);
        SyncApi.bookmarkUploadUrl = uploadUrl;
        assertEquals(3, serverMarks(server).size());
    }

    @Test
    public void bookmarkSyncFetchesOnlyNewerMarksAndEndsWhenThePullFails() throws Exception {
        BackendServer server = startSignedIn();
        // Two server marks for book b1, uuids a and b, both at version 1.
        server.state.getAsJsonObject("reader").add("bookmark", JsonParser.parseString("[{id:7,uuid:'a',puid:'p1',bookId:'b1',"
                + "fileId:0,contentId:1,offset:0,content:'Theirs',deleted:0,version:1,modifyTime:5,createTime:5},"
                + "{id:8,uuid:'b',puid:'p1',bookId:'b1',fileId:0,contentId:2,offset:0,content:'Theirs',deleted:0,version:1,modifyTime:5,createTime:5}]"));
        ReaderDao dao = ReaderDao.getInstance(RuntimeEnvironment.getApplication());
        // Local rows with the same uuids and version 1 but other content, so a sync that fetched
        // the server rows would replace Mine with Theirs.
        for (String uuid : new String[]{"a", "b"}) {
            BookMarks local = new BookMarks();
            local.setUuid(uuid);
            local.setBookId("b1");
            local.setContent("Mine");
            local.setVersion(1);
            dao.saveBookmark(local);
        }
        List<Integer> done = new ArrayList<>();
        // Records msg.arg1 of each message the sync posts; each syncLabelVersions call posts one
        // message when it ends.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done.add(msg.arg1);
            }
        };
        MarkSyncManager.create(RuntimeEnvironment.getApplication()).syncLabelVersions(RuntimeEnvironment.getApplication(), "", "b1", handler);
        waitFor(() -> done.size() == 1);
        // With equal versions nothing was fetched, so every local row still reads Mine.
        for (BookMarks row : dao.getAllBookmarks("b1")) {
            assertEquals("Mine", row.getContent());
        }

        String listUrl = SyncApi.bookmarkListUrl;
        // The list URL now points at a loopback port with no backend, and server mark a goes to
        // version 2. The next sync sees a newer version, tries to pull it, and that pull fails.
        SyncApi.bookmarkListUrl = "http://127.0.0.1:1/apis/bookmark/getBookmarkList";
        server.state.getAsJsonObject("reader").getAsJsonArray("bookmark").get(0).getAsJsonObject().addProperty("version", 2);
        // The URL is restored in finally even if the wait times out, so later tests use the real
        // one.
        try {
            MarkSyncManager.create(RuntimeEnvironment.getApplication()).syncLabelVersions(RuntimeEnvironment.getApplication(), "", "b1", handler);
            waitFor(() -> done.size() == 2);
        } finally {
            SyncApi.bookmarkListUrl = listUrl;
        }
        // The second run ends with arg1 3, the value expected when the pull fails.
        assertEquals(Integer.valueOf(3), done.get(1));
    }

    /**
     * A page not drawn yet has no text, and a line that carries no words is passed over when the
     * page's text is read and when its bookmark is looked up.
     */
    @Test
    public void pageTextAndBookmarkSkipLinesWithoutWords() {
        EpubPage page = new EpubPage();
        // An EpubPage without PageInfo gives an empty string, not null.
        assertEquals("", PageMarkHelper.getInstance().getPageText(page));

        WordInfo word = new WordInfo();
        word.text = "A";
        word.contentId = 3;
        word.offset = 5;
        TextLineInfo line = new TextLineInfo();
        line.wordArr = new WordInfo[]{word};
        PageInfo info = new PageInfo();
        info.bookmark = new Bookmark();
        info.textInfo = new PageTextInfo();
        // The first line has no wordArr, so only the second line adds text, giving A.
        info.textInfo.lineArr = new TextLineInfo[]{new TextLineInfo(), line};
        page.setPageInfo(info);
        assertEquals("A", PageMarkHelper.getInstance().getPageText(page));
        BookMarks mark = new BookMarks();
        mark.setContentId(3);
        mark.setOffset(5);
        // The mark at content 3, offset 5 matches word A at the same content and offset, even
        // though that word is on the second line.
        assertEquals(5, PageMarkHelper.getInstance().findMatchingMarks(page, Collections.singletonList(mark)).getOffset());
    }

    @Test
    public void aBookmarkOnAPageNotYetDrawnIsNotAdded() throws Exception {
        EpubActivity activity = openPaginated(EpubFixture.book(EpubFixture.writeEpub(folder.getRoot()))).get();
        android.support.v7.widget.RecyclerView pager = activity.findViewById(R.id.document_pager);
        // Scrolls to the last page and lays the pager out by hand at its own size. That page is
        // then shown without the looper idling, before it is drawn.
        int far = EpubFixture.adapter(activity).getItemCount() - 1;
        pager.scrollToPosition(far);
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        // Confirms that the page shown has no text yet.
        assertEquals(null, EpubFixture.currentText(activity));
        // Clicks through the menu directly rather than via toggleBookmarkFromMenu, whose wait
        // would let the page draw first.
        activity.findViewById(R.id.ib_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.markTv).performClick();
        assertTrue(ReaderDao.getInstance(activity).getAllBookmarks(EpubFixture.session(activity).getBook().getId()).isEmpty());
    }
}
