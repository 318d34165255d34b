/*
 * Exercises the offline classical-course feature under Robolectric: the course and chapter stores,
 * chapter downloads started from the download-manager list, the status marks of the select and
 * offline lists, and the replay player's controls. The course and chapter helpers build entities
 * with fixed names and JSON classify fields, so each test only chooses ids, status, URL and
 * expiry. The download test runs a local HTTP server from serve. It polls the chapter store
 * through statusAfterWaiting, which also idles the main looper so callbacks posted there run.
 * serve sets the server field and stopServer shuts that server down after each test.
 */
package com.elnoren.mobile.classicalcourse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.dao.DbHelper;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.liulishuo.okdownload.StatusUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CCOfflineTest {

    /**
     * The Robolectric application; every store in these tests is reached through getInstance with
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stopServer() {
        // Only the download test starts a server, so for the other tests the field is still null
        // here.
        if (server != null) server.stop(0);
    }

    /**
     * Formats with second precision in the default time zone, giving the text form the entity
     * setters take for timestamp and expiry.
     */
    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * expiry is an offset in milliseconds from now: 0 puts expiry at the moment of creation, 36L *
     * 3600 * 1000 is 36 hours ahead, and a negative value is already past.
     */
    private static CCCourseInfoEntity course(int id, long expiry) {
        CCCourseInfoEntity course = new CCCourseInfoEntity();
        course.setId(id);
        course.setCourseName("Course " + id);
        course.setClassify("{\"cname\":\"Poetry\"}");
        course.setChapterCount(2);
        course.setTimeStamp(time(System.currentTimeMillis()));
        course.setExpiryTime(time(System.currentTimeMillis() + expiry));
        return course;
    }

    /**
     * The status is stored as given: the download and list tests pass StatusUtil.Status ordinals,
     * while 4 in the store test is only a value to round-trip.
     */
    private static CCChapterEntity chapter(int id, int courseId, int status, String url) {
        CCChapterEntity chapter = new CCChapterEntity();
        chapter.setId(id);
        chapter.setCourseId(courseId);
        chapter.setChapterIndex(id);
        chapter.setChapterName("Chapter " + id);
        chapter.setTeacher("{\"teacherName\":\"Wang\"}");
        chapter.setClassify("{\"cname\":\"Poetry\"}");
        chapter.setDownloadStatus(status);
        // For one saved chapter, 1024 * 1024 bytes is what the offline list is expected to show as
        // 1.0 M.
        chapter.setTotalSize(1024 * 1024);
        chapter.setDownloadUrl(url);
        return chapter;
    }

    @Test
    public void storeSavesQueriesAndDeletes() {
        CCCourseDao.getInstance(context).save(course(1, 0));
        CCChapterDao chapters = CCChapterDao.getInstance(context);
        chapters.save(chapter(11, 1, 4, "u11"));
        chapters.save(chapter(12, 1, 4, "u12"));
        assertTrue(CCCourseDao.getInstance(context).exists("1"));
        assertTrue(chapters.exists("12"));
        assertEquals("Course 1", CCCourseDao.getInstance(context).queryWhere("id=1").get(0).getCourseName());
        // Ordering by chapter_index returns 11 before 12, because chapter() uses the id as the
        // index.
        List<CCChapterEntity> list = chapters.query("course_id=1", "chapter_index");
        assertEquals(Arrays.asList("u11", "u12"), Arrays.asList(list.get(0).getDownloadUrl(), list.get(1).getDownloadUrl()));
        // deleteById returns the number of rows removed, so 1 means exactly one chapter matched.
        assertEquals(1, chapters.deleteById("11"));
        assertFalse(chapters.exists("11"));
        assertEquals(1, chapters.queryWhere("course_id=1").size());
        // Both stores' database helpers are read from their private dbHelper field so the
        // connections can be checked after further queries.
        SQLiteDatabase chapterDb = ((DbHelper) ReflectionHelpers.getField(chapters, "dbHelper")).getWritableDatabase();
        SQLiteDatabase courseDb = ((DbHelper) ReflectionHelpers.getField(CCCourseDao.getInstance(context), "dbHelper")).getWritableDatabase();
        // The final assertion fails if either query closes the database it reads from.
        chapters.queryWhere("course_id=1");
        CCCourseDao.getInstance(context).queryWhere("id=1");
        assertTrue(chapterDb.isOpen() && courseDb.isOpen());
    }

    /** Serves the body at /fast, and at /slow its first 4 KB then the rest after 8 s. */
    private String serve(final byte[] body) throws Exception {
        // Port 0 lets the system choose a free loopback port, and a backlog of 0 takes the
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Content-Length is set for HEAD as well as GET, so a HEAD request learns the size
            // without a body.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            if (exchange.getRequestMethod().equals("HEAD")) {
                // A length of -1 tells HttpServer that no body follows.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first 4096 bytes are flushed at once, so the client has data before the
                // /slow pause while the test waits for it to report RUNNING.
                out.write(body, 0, 4096);
                out.flush();
                if (exchange.getRequestURI().getPath().equals("/slow")) Thread.sleep(8000);
                // Any write failure, such as the client dropping the slow download during the
                // pause, lands in the empty catch and the handler just ends.
                out.write(body, 4096, body.length - 4096);
            } catch (Exception ignored) {
            }
        });
        // A cached pool serves each exchange on its own thread, so the 8 s pause on /slow does not
        // hold up /fast or HEAD requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void touchUp(View view) {
        // Sends a single ACTION_UP at (0, 0) with zero down and event times; the test presses the
        // download button with it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Polls the stored status every 50 ms up to 200 times (about 10 s), idling the main looper
     * each round so updates posted there are applied. status starts at -1, which is no ordinal, so
     * the loop runs at least once. The last status read is returned, so a timeout shows up in the
     * caller's assertEquals as the wrong value.
     */
    private int statusAfterWaiting(int id, int wanted) throws InterruptedException {
        int status = -1;
        for (int i = 0; i < 200 && status != wanted; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            status = CCChapterDao.getInstance(context).queryWhere("id=" + id).get(0).getDownloadStatus();
        }
        return status;
    }

    @Test
    public void downloadManagerDownloadsAChapterAndCancelsARunningOne() throws Exception {
        // A 64 KB body filled with a non-constant pattern (i * 7 cut to a byte), so the file
        // comparison checks content and not only length.
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        String base = serve(body);
        // okdownload gets its application context through this provider, so the provider must be
        // set up before any download starts.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // The files directory is reported with 1000 of 1000 blocks available to any free-space
        // query.
        ShadowStatFs.registerStats(context.getFilesDir(), 1000, 1000, 1000);
        CCCourseDao.getInstance(context).save(course(2, 0));
        // Chapter 21 points at /fast and chapter 22 at /slow; both are saved with status 4 before
        // the adapter binds them.
        List<CCChapterEntity> list = Arrays.asList(chapter(21, 2, 4, base + "/fast"), chapter(22, 2, 4, base + "/slow"));
        for (CCChapterEntity chapter : list) CCChapterDao.getInstance(context).save(chapter);
        CCDownloadManagerAdapter adapter = new CCDownloadManagerAdapter(context, list);
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[2];
        for (int i = 0; i < 2; i++) {
            // Each row is created and bound by hand, because no RecyclerView lays out the adapter
            // here.
            rows[i] = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder((CCDownloadManagerAdapter.DownloadViewHolder) rows[i], i);
            touchUp(rows[i].itemView.findViewById(R.id.download_btn));
            // The tap is expected to start CCDownloadService. Robolectric only records the intent,
            // so the test builds the service and delivers the command itself with start id i.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(CCDownloadService.class, intent).create().startCommand(0, i);
        }

        // The fast chapter must reach COMPLETED, its file must match the served bytes, and its
        // current size must equal all 65536 bytes.
        assertEquals(StatusUtil.Status.COMPLETED.ordinal(), statusAfterWaiting(21, StatusUtil.Status.COMPLETED.ordinal()));
        CCChapterEntity done = CCChapterDao.getInstance(context).queryWhere("id=21").get(0);
        assertArrayEquals(body, Files.readAllBytes(new java.io.File(done.getFilePath()).toPath()));
        assertEquals(body.length, done.getCurrentSize());

        // The slow chapter is caught as RUNNING inside the server's 8 s pause; a second tap on its
        // button must bring it back to IDLE.
        assertEquals(StatusUtil.Status.RUNNING.ordinal(), statusAfterWaiting(22, StatusUtil.Status.RUNNING.ordinal()));
        touchUp(rows[1].itemView.findViewById(R.id.download_btn));
        assertEquals(StatusUtil.Status.IDLE.ordinal(), statusAfterWaiting(22, StatusUtil.Status.IDLE.ordinal()));
    }

    @Test
    public void listsMarkChapterStatesAndCourseExpiry() {
        // Chapters 31, 32 and 33 are COMPLETED, RUNNING and UNKNOWN; shown[i] is the one view row
        // i must show, and the other two must be GONE.
        List<CCChapterEntity> chapters = Arrays.asList(chapter(31, 3, StatusUtil.Status.COMPLETED.ordinal(), null),
                chapter(32, 3, StatusUtil.Status.RUNNING.ordinal(), null), chapter(33, 3, StatusUtil.Status.UNKNOWN.ordinal(), null));
        CCDownloadSelectAdapter select = new CCDownloadSelectAdapter(chapters);
        int[] shown = {R.id.has_downloaded, R.id.is_downloading, R.id.select};
        for (int i = 0; i < 3; i++) {
            CCDownloadSelectAdapter.SelectViewHolder row = select.onCreateViewHolder(new FrameLayout(context), 0);
            select.onBindViewHolder(row, i);
            for (int id : shown) {
                assertEquals(id == shown[i] ? View.VISIBLE : View.GONE, row.itemView.findViewById(id).getVisibility());
            }
        }

        // Only chapter 31 is put in the store, so the offline row should count one downloaded
        // chapter of 1.0 M against the course's chapter count of 2.
        CCChapterDao.getInstance(context).save(chapters.get(0));
        // An expiry 36 hours ahead is expected to read as 2 days, so a part day is not dropped.
        // Course 4 expired a second ago.
        CCCourseInfoEntity open = course(3, 36L * 3600 * 1000);
        CCCourseInfoEntity expired = course(4, -1000);
        CCOfflineAdapter offline = new CCOfflineAdapter(context, Arrays.asList(open, expired));
        CCOfflineAdapter.OfflineViewHolder row = offline.onCreateViewHolder(new FrameLayout(context), 0);
        offline.onBindViewHolder(row, 0);
        assertEquals("已下载 1(1.0 M) | 全部 2", ((TextView) row.itemView.findViewById(R.id.download_count)).getText().toString());
        assertTrue(((TextView) row.itemView.findViewById(R.id.remaining_time)).getText().toString().endsWith("距离到期还有2天"));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.expired).getVisibility());
        // Rebinding the same holder to the expired course must make the expired mark visible, so
        // binding has to set that mark both ways.
        offline.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.expired).getVisibility());
    }

    @Test
    public void replayOpensAndItsControlsSeekAndChangeSpeed() {
        UserInfo user = new UserInfo();
        user.setId("7");
        // The replay path runs with user 7 signed in.
        LoginManager.getInstance(context).signIn(user);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CCLauncher.launchReplay(host, new CCParams("u1", "r1", "l1", "rec1", "Poetry", null));
        // Idling first lets anything the launcher posted to the main thread run before the started
        // activity is read from the shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        CCLiveReplayActivity activity = Robolectric.buildActivity(CCLiveReplayActivity.class, intent).setup().get();
        // The TextureView callback is called directly with a 640x360 surface; once it has run, the
        // end label must read 45:00.
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45:00", ((TextView) activity.findViewById(R.id.end_time)).getText().toString());

        // Tapping the speed button opens the speed picker, the third choice sets x1.5, and tapping
        // the speed button again must open the picker again.
        activity.findViewById(R.id.video_speed).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_speed_layout).getVisibility());
        activity.findViewById(R.id.video_speed_3).performClick();
        assertEquals("x1.5", ((TextView) activity.findViewById(R.id.video_speed)).getText().toString());
        activity.findViewById(R.id.video_speed).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_speed_layout).getVisibility());
        // Advancing the clock 10 s at x1.5 puts playback near 15 s; 00:14 is also accepted to
        // allow for one missed update tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String shown = ((TextView) activity.findViewById(R.id.current_time)).getText().toString();
        assertTrue(shown, shown.equals("00:14") || shown.equals("00:15"));

        SeekBar progress = activity.findViewById(R.id.video_progress);
        // Progress is in milliseconds, so 600000 shows as 10:00. setProgress does not fire the
        // tracking callbacks, so onStopTrackingTouch is called by hand to act as the user
        // releasing the bar.
        progress.setProgress(600000);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        assertEquals("10:00", ((TextView) activity.findViewById(R.id.current_time)).getText().toString());
    }
}
