/*
 * Runs each chapter through a fixed path. onStartCommand fills in the chapter's download fields,
 * saves it as PENDING and enqueues an okdownload task. The shared listener then moves the chapter
 * to RUNNING while bytes arrive and to COMPLETED or IDLE when the task ends, saving it at every
 * step through update. The tasks and chapters maps, both keyed by the chapter tag, hold only the
 * chapters in flight, and taskEnd removes both entries. Every listener callback looks the chapter
 * up in chapters, so the entry is put there before enqueue.
 */
package com.elnoren.mobile.classicalcourse;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Downloads the chapters it is given ("chapter_info", with "download_info" mapping each chapter's
 * tag to its URL) into the app's ccdownload folder, and keeps the course and each chapter's
 * progress and status (ordinals of StatusUtil.Status) in the store. A CCDownloadCancelEvent stops
 * the chapter of its tag, which stays paused (IDLE). The service stops when nothing is left.
 */
public class CCDownloadService extends Service {

    /**
     * Maps each tag to its running task. onStartCommand uses it to see which chapters are already
     * downloading, and onCancel uses it to find the task to stop.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private final Map<String, CCChapterEntity> chapters = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so onCancel receives
        // CCDownloadCancelEvent only while the service lives.
        EventBus.getDefault().register(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // unfinished chapters stay in the store as last saved.
        if (intent == null) return START_NOT_STICKY;
        String timeStamp = intent.getStringExtra("time_stamp");
        CCCourseInfoEntity course = intent.getParcelableExtra("course_info");
        course.setTimeStamp(timeStamp);
        CCCourseDao.getInstance(this).save(course);
        ArrayList<CCChapterEntity> list = intent.getParcelableArrayListExtra("chapter_info");
        Map<String, String> urls = (Map<String, String>) intent.getSerializableExtra("download_info");
        File dir = new File(getFilesDir(), "ccdownload");
        for (CCChapterEntity chapter : list) {
            String tag = chapter.getTag();
            // A tag already in tasks is downloading in this service, and skipping it avoids a
            // second task writing the same file.
            if (tasks.containsKey(tag)) continue;
            chapter.setTimeStamp(timeStamp);
            chapter.setShare(intent.getStringExtra("share_info"));
            chapter.setDownloadUrl(urls.get(tag));
            // The file name is the tag itself, giving the files dir, then ccdownload, then the
            // tag; this matches the task's setFilename(tag) below.
            chapter.setFilePath(new File(dir, tag).getPath());
            chapter.setStartDownload(1);
            chapter.setDownloadStatus(StatusUtil.Status.PENDING.ordinal());
            CCChapterDao.getInstance(this).save(chapter);
            DownloadTask task = new DownloadTask.Builder(chapter.getDownloadUrl(), dir).setFilename(tag).build();
            // Every listener callback uses the tag set on the task as the key to find the chapter
            // in chapters.
            task.setTag(tag);
            tasks.put(tag, task);
            chapters.put(tag, chapter);
            task.enqueue(listener);
        }
        return START_NOT_STICKY;
    }

    @Subscribe
    public void onCancel(CCDownloadCancelEvent event) {
        DownloadTask task = tasks.get(event.getTag());
        if (task != null) task.cancel();
    }

    private final DownloadListener1 listener = new DownloadListener1() {
        @Override
        public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
            // Sizes of 0 and 0 make update change only the status, keeping any sizes saved
            // earlier.
            update(task, StatusUtil.Status.RUNNING, 0, 0);
        }

        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {
        }

        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            update(task, StatusUtil.Status.RUNNING, currentOffset, totalLength);
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {
            update(task, StatusUtil.Status.RUNNING, currentOffset, totalLength);
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
            CCChapterEntity chapter = chapters.get(task.getTag());
            // Cleared on every end whatever the cause, so is_start_download is 0 for finished,
            // failed and cancelled chapters alike.
            chapter.setStartDownload(0);
            if (cause == EndCause.COMPLETED) {
                update(task, StatusUtil.Status.COMPLETED, chapter.getTotalSize(), chapter.getTotalSize());
            } else {
                // Any other cause, including the cancel from onCancel or onDestroy, stores IDLE
                // with the last known sizes, so the chapter shows as paused.
                update(task, StatusUtil.Status.IDLE, chapter.getCurrentSize(), chapter.getTotalSize());
            }
            tasks.remove(task.getTag());
            chapters.remove(task.getTag());
            // Stops only when the last chapter ends; a chapter started by a later onStartCommand
            // keeps the service running.
            if (tasks.isEmpty()) stopSelf();
        }
    };

    /**
     * Writes the status as the enum's ordinal, which readers map back with
     * StatusUtil.Status.values(). Sizes are written only when totalSize is positive; for example,
     * connected with a totalLength of 0 keeps the old sizes.
     */
    private void update(DownloadTask task, StatusUtil.Status status, long currentSize, long totalSize) {
        CCChapterEntity chapter = chapters.get(task.getTag());
        chapter.setDownloadStatus(status.ordinal());
        if (totalSize > 0) {
            chapter.setCurrentSize((int) currentSize);
            chapter.setTotalSize(totalSize);
        }
        CCChapterDao.getInstance(this).save(chapter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the downloads still running when the service is destroyed.
        for (DownloadTask task : tasks.values()) task.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started-only service, so binding returns null.
        return null;
    }
}
