/*
 * Keeps one book's local ReaderDao marks in step with the server through okhttp callbacks that run
 * off the calling thread. syncPageMarks fetches version info and deletes marks removed on the
 * server. It hands the ids of newer or unknown labels to pull, pushes every locally changed mark
 * through uploadPageMark, and stores lastValue. pull and each upload are separate asynchronous
 * requests with no fixed order between them, and on network failure no message reaches the
 * handler.
 */
package com.elnoren.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnoren.reader.epub.db.ReaderDao;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.sync.HttpClient;
import com.elnoren.reader.epub.sync.SyncApi;
import com.elnoren.reader.util.ReaderPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The twin of MarkSyncManager for underlines and notes, over SyncApi's label calls: a sync pulls
 * the server's newer labels into the local store, removes those deleted there, pushes the local
 * changes and ends with a Handler message arg1 3; an upload ends with arg1 1 (kept), 2 (deleted)
 * or 0 (failed).
 */
public class CloudPageMarkManager {
    private static final String TAG = "CloudPageMarkManager";

    private final Context context;
    private final ReaderDao markDb;

    /**
     * Keeps the application context, so a stored manager never holds on to an Activity.
     */
    private CloudPageMarkManager(Context context) {
        this.context = context.getApplicationContext();
        markDb = ReaderDao.getInstance(this.context);
    }

    /**
     * Builds a new manager on every call; managers share nothing but what ReaderDao.getInstance
     * returns.
     */
    public static CloudPageMarkManager getInstance(Context context) {
        return new CloudPageMarkManager(context);
    }

    /**
     * Returns the nested data object only when result is 1; the data field is a JSON string that
     * gets parsed a second time. Malformed or missing fields throw, and every caller catches.
     */
    private static JSONObject data(Response response) throws Exception {
        JSONObject jb = new JSONObject(response.body().string());
        return jb.getInt("result") == 1 ? new JSONObject(jb.getString("data")) : null;
    }

    public void syncPageMarks(Context context, String key, final String bookId, final Handler handler) {
        String url = SyncApi.buildLabelsVersionUrl(CReader.get().getUserPuid(), key, "", 1000, 1);
        HttpClient.getInstance().get(url, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject data = data(response);
                    if (data == null) {
                        // A result other than 1 ends the sync here: nothing is pulled or uploaded,
                        // and the handler gets no message.
                        return;
                    }
                    JSONArray list = new JSONArray(data.getString("list"));
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject label = list.getJSONObject(i);
                        // find reloads all of the book's marks for every label, so the cost grows
                        // with labels times local marks.
                        PageMark local = find(bookId, label.getString("uuid"));
                        if (label.getInt("deleted") == 1) {
                            if (local != null) {
                                markDb.deletePageMark(bookId, local.getUuid());
                            }
                        } else if (local == null || label.getInt("version") > local.getVersion()) {
                            ids.add(label.getString("id"));
                        }
                    }
                    // pull returns at once, and the uploads below start without waiting for its
                    // reply.
                    pull(ids, bookId, handler);
                    for (PageMark mark : markDb.getAllPageMarks(bookId)) {
                        if (mark.getOperation() != PageMark.OPERATION.DEFAULT.ordinal()) {
                            // With a null handler, these uploads report to no one.
                            uploadPageMark(mark, null);
                        }
                    }
                    // Saved only after the steps above ran without throwing.
                    if (data.has("lastValue")) {
                        ReaderPrefs.putLocalValue(CloudPageMarkManager.this.context, bookId, data.getLong("lastValue"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private PageMark find(String bookId, String uuid) {
        for (PageMark mark : markDb.getAllPageMarks(bookId)) {
            // Returns the first local mark with this uuid, or null when no mark has it.
            if (mark.getUuid().equals(uuid)) {
                return mark;
            }
        }
        return null;
    }

    private void pull(List<String> ids, final String bookId, final Handler handler) {
        StringBuilder joined = new StringBuilder();
        for (String id : ids) {
            // Example: ids 7 and 9 become "7,9"; an empty list still posts an empty string.
            joined.append(joined.length() > 0 ? "," : "").append(id);
        }
        HttpClient.getInstance().post(SyncApi.labelListUrl, SyncApi.buildListForm(CReader.get().getUserPuid(),
                joined.toString(), ""), new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject data = data(response);
                    // A result other than 1 is treated as an empty list, so the handler still
                    // receives 3.
                    JSONArray list = data == null ? new JSONArray() : new JSONArray(data.getString("list"));
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject label = list.getJSONObject(i);
                        // Labels for other books are skipped; the book id match ignores case.
                        if (!bookId.equalsIgnoreCase(label.getString("bookId"))) {
                            continue;
                        }
                        PageMark mark = new PageMark();
                        mark.setUuid(label.getString("uuid"));
                        mark.setBookId(bookId);
                        mark.setUserId(label.getString("puid"));
                        mark.setFileId(label.getInt("fileId"));
                        mark.setContentId(label.getInt("contentId"));
                        mark.setOffset(label.getInt("offset"));
                        mark.setFileId2(label.getInt("fileId2"));
                        mark.setContentId2(label.getInt("contentId2"));
                        mark.setOffset2(label.getInt("offset2"));
                        mark.setType(label.getInt("type"));
                        // optString yields an empty string when mark or noteCid is absent, so trim
                        // never sees null.
                        mark.setMark(label.optString("mark"));
                        mark.setNoteId(label.optString("noteCid").trim());
                        mark.setVersion(label.getInt("version"));
                        mark.setCreateTime(label.optLong("createTime"));
                        mark.setModifyTime(label.optLong("modifyTime"));
                        markDb.insertPageMark(mark);
                    }
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                } finally {
                    // In finally so that every pull reply sends 3, even after a parse error; the
                    // message carries an empty PageMark.
                    send(handler, 3, new PageMark());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private static void send(Handler handler, int arg1, PageMark mark) {
        // A null handler drops the result silently.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = arg1;
            msg.obj = mark;
            msg.sendToTarget();
        }
    }

    public void uploadPageMark(final PageMark pageMark, final Handler handler) {
        HttpClient.getInstance().post(SyncApi.labelUploadUrl, SyncApi.buildLabelUploadForm(pageMark,
                CReader.get().getUserPuid()), new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Stays 0 unless the server reports result 1 and the local write then succeeds.
                int arg1 = 0;
                try {
                    JSONObject data = data(response);
                    if (data != null) {
                        if (pageMark.getOperation() == PageMark.OPERATION.DELETE.ordinal()) {
                            // A confirmed delete removes the local row instead of updating it.
                            markDb.deletePageMark(pageMark.getBookId(), pageMark.getUuid());
                            arg1 = 2;
                        } else {
                            pageMark.setVersion(data.getInt("version"));
                            // Resetting to DEFAULT keeps the next syncPageMarks from pushing this
                            // mark again.
                            pageMark.setOperation(PageMark.OPERATION.DEFAULT.ordinal());
                            markDb.updatePageMark(pageMark);
                            arg1 = 1;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
                // Sent for every server reply, success or not; onFailure below sends nothing.
                send(handler, arg1, pageMark);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }
}
