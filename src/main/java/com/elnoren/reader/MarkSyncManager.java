/*
 * Keeps one book's bookmarks in step between the local ReaderDao database and a sync server, using
 * OkHttp callbacks. syncLabelVersions fetches the server's version list and hands it to
 * reconcileLabels, which matches entries to local bookmarks by uuid. It removes server-deleted
 * bookmarks locally, pulls newer or unknown ones through pullBookmarks, and uploads locally
 * flagged changes one request at a time. submitBookmark sends a single bookmark and reports the
 * result to a Handler. Callbacks run off the caller's thread and share the instance fields
 * labelVersions, lastValue and hasError; results reach the UI only as Handler messages, with arg1
 * as the result code.
 */
package com.elnoren.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnoren.reader.epub.db.ReaderDao;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.LabelVersions;
import com.elnoren.reader.epub.sync.HttpClient;
import com.elnoren.reader.epub.sync.SyncApi;
import com.elnoren.reader.util.ObjectUtils;
import com.elnoren.reader.util.ReaderPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkSyncManager {
    
    private static final String TAG = "";
    
    /**
     * Value of the "result" field that marks a successful server reply; every other value is
     * handled as a failure.
     */
    private static final int RESULT_SUCCESS = 1;
    /**
     * DAO obtained from the application context; all local reads and writes in this class go
     * through it.
     */
    private ReaderDao markDb;
    /**
     * Sync marker taken from the last version list; -1 means none has arrived yet, and
     * saveLastValue then stores nothing.
     */
    private long lastValue = -1;
    /**
     * Filled by the syncLabelVersions callback and read by reconcileLabels; two overlapping syncs
     * on one instance would share this list.
     */
    private List<LabelVersions> labelVersions = new ArrayList<LabelVersions>();
    /**
     * Set by a failed request or unparsable reply in the sync, pull and upload callbacks; nothing
     * in this class clears it, so after one error this instance stops saving lastValue.
     */
    private boolean hasError;
    
    /**
     * Keeps only a DAO built from the application context, so the object holds no reference to the
     * passed Activity or Service.
     */
    private MarkSyncManager(Context context) {
        markDb = ReaderDao.getInstance(context.getApplicationContext());
    }
    
    /**
     * Each call returns a fresh instance whose sync state starts empty.
     */
    public static MarkSyncManager create(Context context) {
        return new MarkSyncManager(context);
    }
    
    /**
     * Posts the wanted server ids as one comma-joined string and saves the returned bookmarks. An
     * empty id list is sent as an empty string. A completion message follows on every path, but a
     * non-2xx status sends it without setting hasError.
     */
    private void pullBookmarks(List<String> addOrModifyIdList, final String bookId, final Handler handler) {
        String addOrModifyIds = joinIds(addOrModifyIdList);
        HttpClient.getInstance().post(SyncApi.bookmarkListUrl, SyncApi.buildListForm(CReader.get()
                .getUserPuid(), addOrModifyIds, ""), new Callback() {
            
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The body can be read only once; "data" and "list" are read as
                            // strings and parsed again.
                            JSONObject jb = new JSONObject(body.string());
                            int status = jb.getInt("result");
                            
                            if (status == RESULT_SUCCESS) {
                                
                                List<BookMarks> bmsList = new ArrayList<BookMarks>();
                                JSONObject retObject = new JSONObject(jb.getString("data"));
                                JSONArray bookmarksJSONArray = new JSONArray(retObject.getString("list"));
                                if (bookmarksJSONArray.length() > 0) {
                                    for (int i = 0; i < bookmarksJSONArray.length(); i++) {
                                        JSONObject label = bookmarksJSONArray.getJSONObject(i);
                                        
                                        BookMarks bookMarks = new BookMarks();
                                        String labelBookId = label.getString("bookId");
                                        // Reply entries that belong to other books are skipped, so
                                        // only this book's rows are written.
                                        if (labelBookId.equalsIgnoreCase(bookId)) {
                                            bookMarks.setBookId(labelBookId);
                                            bookMarks.setContentId(label.getInt("contentId"));
                                            bookMarks.setCreateTime(label.getLong("createTime"));
                                            // The server's deleted flag goes straight into the
                                            // operation field.
                                            bookMarks.setOperation(label.getInt("deleted"));
                                            bookMarks.setFileId(label.getInt("fileId"));
                                            bookMarks.setUuid(label.getString("uuid"));
                                            bookMarks.setVersion(label.getInt("version"));
                                            bookMarks.setContent(label.getString("content"));
                                            bookMarks.setOffset(label.getInt("offset"));
                                            bookMarks.setUserId(label.getString("puid"));
                                            
                                            bmsList.add(bookMarks);
                                        }
                                    }
                                }
                                if (!ObjectUtils.isEmpty(bmsList)) {
                                    saveBookmarks(bmsList);
                                }
                            }
                        } catch (Exception e) {
                            // A missing key or wrong type in any entry drops the whole batch,
                            // because saving happens only after the loop finishes.
                            hasError = true;
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                    }
                }
                // Sent after success, a server-side error or a parse error, so the UI learns that
                // the sync ended even when nothing was saved.
                sendCompletion(handler);
            }
            
            @Override
            public void onFailure(Call call, IOException e) {
                hasError = true;
                sendCompletion(handler);
            }
        });
    }
    
    // 通知同步书签结束
    private void sendCompletion(Handler handler) {
        // A null handler means no notification. arg1 3 marks the end of a sync, and obj is an
        // empty BookMarks so receivers reading obj get a non-null value.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 3;
            msg.obj = new BookMarks();
            msg.sendToTarget();
        }
    }
    
    /**
     * Entry point of a full sync. On the success path this callback sends no completion message;
     * the callback of the pullBookmarks request started by reconcileLabels sends it.
     */
    public void syncLabelVersions(final Context context, final String bookKey, final String localBookId,
            final Handler handler) {
        // Clearing first stops entries from an earlier sync on this instance from being reconciled
        // again.
        labelVersions.clear();
        String url = SyncApi.buildBookmarksVersionUrl(CReader.get().getUserPuid(), bookKey, "", 1000, 1);
        HttpClient.getInstance().get(url, new Callback() {
            
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            JSONObject jb = new JSONObject(body.string());
                            int status = jb.getInt("result");
                            if (status == RESULT_SUCCESS) {
                                JSONObject retObject = new JSONObject(jb.getString("data"));
                                JSONArray jsonArray = new JSONArray(retObject.getString("list"));
                                // If the reply lacks lastValue, the field keeps any earlier value,
                                // and that value can still be saved for this book.
                                if (retObject.has("lastValue")) {
                                    lastValue = retObject.getLong("lastValue");
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject label = jsonArray.getJSONObject(i);
                                    
                                    LabelVersions labelVersion = new LabelVersions();
                                    labelVersion.setDeleted(label.getInt("deleted"));
                                    labelVersion.setId(label.getInt(""));
                                    labelVersion.setModifyTime(label.getLong("modifyTime"));
                                    labelVersion.setVersion(label.getInt("version"));
                                    labelVersion.setUuid(label.getString("uuid"));
                                    
                                    labelVersions.add(labelVersion);
                                }
                                
                            }
                            // Also runs when result is not success. labelVersions is then empty,
                            // nothing is deleted, and pullBookmarks posts an empty id string,
                            // whose callback still sends the completion message.
                            reconcileLabels(labelVersions, context, localBookId, handler);
                            
                        } catch (Exception e) {
                            hasError = true;
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                        // Returning here hands the completion message to pullBookmarks; if parsing
                        // throws before reconcileLabels runs, this callback sends none.
                        return;
                    }
                }
                // Reached on a non-2xx status or a null body; local data stays untouched.
                sendCompletion(handler);
            }
            
            @Override
            public void onFailure(Call call, IOException e) {
                hasError = true;
                sendCompletion(handler);
            }
        });
        
    }
    
    private List<BookMarks> loadLocalBookmarks(String bookId) {
        return markDb.getBookmarks(bookId);
    }
    
    /**
     * Sorts each server entry into deletes, fetches or no action. Example: the server has A v3, B
     * v1 and deleted D, and the local rows are A v2 and C. A is fetched because 3 > 2, B is
     * fetched because it matches no local uuid, and D is ignored.
     */
    private void reconcileLabels(List<LabelVersions> labelVersions, Context context, String bookId, Handler handler) {
        
        List<BookMarks> localBookmarksList = loadLocalBookmarks(bookId);
        List<String> addOrModifyIdList = new ArrayList<String>();
        List<String> deleteUuidList = new ArrayList<String>();
        // With both lists non-empty, each server entry is compared against local rows until a uuid
        // matches or the last row is reached.
        if (!ObjectUtils.isEmpty(labelVersions) && !ObjectUtils.isEmpty(localBookmarksList)) {
            for (int i = 0; i < labelVersions.size(); i++) {
                LabelVersions labelVersion = labelVersions.get(i);
                for (int j = 0; j < localBookmarksList.size(); j++) {
                    BookMarks bookmark = localBookmarksList.get(j);
                    if (bookmark.getUuid().equalsIgnoreCase(labelVersion.getUuid())) {
                        // A server deletion is checked before versions, so a deleted entry is
                        // removed locally whatever its version.
                        if (labelVersion.getDeleted() == 1) {
                            deleteUuidList.add(labelVersion.getUuid());
                            break;
                        }
                        // An equal or lower server version leaves the local row as it is.
                        if (labelVersion.getVersion() > bookmark.getVersion()) {
                            addOrModifyIdList.add(String.valueOf(labelVersion.getId()));
                            break;
                        }
                        break;
                    } else {
                        // A non-matching row only decides the entry at the last index. B against
                        // [A, C] continues past A at j=0, then is added at j=1. A deleted entry
                        // with no local match falls through every row and is never added.
                        if (labelVersion.getDeleted() == 1 || j < localBookmarksList.size() - 1) {
                            continue;
                        } else {
                            addOrModifyIdList.add(String.valueOf(labelVersion.getId()));
                            break;
                        }
                    }
                }
            }
        } else if (!ObjectUtils.isEmpty(labelVersions) && ObjectUtils.isEmpty(localBookmarksList)) {
            // With no local rows, every server entry that is not deleted is fetched.
            for (int i = 0; i < labelVersions.size(); i++) {
                LabelVersions labelVersion = labelVersions.get(i);
                if (labelVersion.getDeleted() == 1) {
                    continue;
                }
                addOrModifyIdList.add(String.valueOf(labelVersion.getId()));
            }
        }
        // Deletes run synchronously, but the pull and uploads are asynchronous. saveLastValue
        // therefore runs before their replies arrive and sees only errors recorded up to that
        // point.
        deleteLocalLabels(bookId, deleteUuidList);
        pullBookmarks(addOrModifyIdList, bookId, handler);
        
        uploadPendingBookmarks(bookId);
        saveLastValue(context, bookId);
    }
    
    private void saveLastValue(Context context, String bookId) {
        // The marker is stored per book only when it arrived and no error has been flagged on this
        // instance.
        if (hasError || lastValue == -1) {
            return;
        }
        ReaderPrefs.putLastValue(context, bookId, lastValue);
    }
    
    private List<BookMarks> loadPendingBookmarks(String bookId) {
        // Returns null, not an empty list, when the database has no rows; callers check with
        // ObjectUtils.isEmpty, which handles both.
        List<BookMarks> bookmarksList = markDb.getAllBookmarks(bookId);
        if (ObjectUtils.isEmpty(bookmarksList)) {
            return null;
        }
        List<BookMarks> bookmarks = new ArrayList<BookMarks>();
        for (BookMarks b : bookmarksList) {
            // Any operation other than DEFAULT is a local change the server has not yet confirmed.
            if (b.getOperation() != BookMarks.OPERATION.DEFAULT.ordinal()) {
                bookmarks.add(b);
            }
        }
        return bookmarks;
    }
    
    /**
     * Builds a comma-separated string with no trailing comma: ["12","15","20"] gives "12,15,20", a
     * single id gives "12", and null or empty gives "".
     */
    private String joinIds(List<String> ids) {
        if (ObjectUtils.isEmpty(ids)) {
            return "";
        }
        StringBuilder idsSb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i != ids.size() - 1) {
                idsSb.append(ids.get(i)).append(",");
            } else {
                idsSb.append(ids.get(i));
            }
        }
        System.out.println("needModifyIds" + idsSb.toString());
        return idsSb.toString();
    }
    
    /**
     * Each uuid is deleted only within bookId, so rows of other books with the same uuid stay.
     */
    private void deleteLocalLabels(String bookId, List<String> uuidList) {
        if (ObjectUtils.isEmpty(uuidList)) {
            return;
        }
        for (String s : uuidList) {
            markDb.deleteByUuid(bookId, s);
        }
    }
    
    private void updateLocalBookmark(BookMarks b) {
        long update = markDb.updateBookmark(b);
        System.out.println("bookMarkUpdate" + update);
    }
    
    /**
     * Sends one request per pending bookmark; the replies arrive independently and in no fixed
     * order.
     */
    private void uploadPendingBookmarks(final String bookId) {
        List<BookMarks> pendingBookmarks = loadPendingBookmarks(bookId);
        if (ObjectUtils.isEmpty(pendingBookmarks)) {
            return;
        }
        for (BookMarks b : pendingBookmarks) {
            uploadBookmark(bookId, b);
        }
    }
    
    /**
     * Writes the rows one by one in list order; how a row that already exists is handled is up to
     * ReaderDao.saveBookmark.
     */
    private void saveBookmarks(List<BookMarks> bookmarksList) {
        if (ObjectUtils.isEmpty(bookmarksList)) {
            return;
        }
        for (BookMarks bookMarks : bookmarksList) {
            markDb.saveBookmark(bookMarks);
        }
    }
    
    /**
     * A network failure is ignored, so the bookmark keeps its pending operation and is sent again
     * by the next sync.
     */
    private void uploadBookmark(final String bookId, final BookMarks bookmark) {
        
        if (bookmark == null) {
            return;
        }
        
        HttpClient.getInstance().post(SyncApi.bookmarkUploadUrl,
                SyncApi.buildBookmarkUploadForm(bookmark, CReader.get().getUserPuid()), new Callback() {
                    
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                try {
                                    JSONObject jb = new JSONObject(body.string());
                                    int status = jb.getInt("result");
                                    if (status == RESULT_SUCCESS) {
                                        // A confirmed DELETE removes the row by uuid, and a
                                        // confirmed MODIFY is reset to DEFAULT so it stops
                                        // counting as pending. Any other operation is left
                                        // unchanged and is uploaded again on the next sync.
                                        if (bookmark.getOperation() == BookMarks.OPERATION.DELETE.ordinal()) {
                                            removeLocalBookmark(bookId, bookmark);
                                            System.out.println("BookMarkDelete" + bookmark.getOperation());
                                        } else if (bookmark.getOperation() == BookMarks.OPERATION.MODIFY.ordinal()) {
                                            bookmark.setOperation(BookMarks.OPERATION.DEFAULT.ordinal());
                                            updateLocalBookmark(bookmark);
                                        }
                                    }
                                } catch (Exception e) {
                                    hasError = true;
                                    Log.e(TAG, Log.getStackTraceString(e));
                                }
                                
                            }
                        }
                        
                    }
                    
                    @Override
                    public void onFailure(Call call, IOException e) {
                        
                    }
                });
    }
    
    /**
     * Deletes by the bookmark's uuid within bookId, so the bookmark object only needs a uuid.
     */
    private void removeLocalBookmark(String bookId, BookMarks bookmark) {
        markDb.deleteByUuid(bookId, bookmark.getUuid());
    }
    
    /**
     * Unlike removeLocalBookmark, this passes the whole object and leaves the matching to
     * ReaderDao.removeBookmark.
     */
    private void deleteLocalBookmark(BookMarks bookmark) {
        markDb.removeBookmark(bookmark);
    }
    
    /**
     * Uploads one bookmark and reports the result through handler. The handler is used without a
     * null check once a 2xx reply arrives, and a network failure sends no message at all.
     */
    public void submitBookmark(final BookMarks bookmark, final Handler handler) {
        
        if (bookmark == null) {
            return;
        }
        
        HttpClient.getInstance().post(SyncApi.bookmarkUploadUrl,
                SyncApi.buildBookmarkUploadForm(bookmark, CReader.get().getUserPuid()), new Callback() {
                    
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            final ResponseBody body = response.body();
                            // Posting moves body reading, JSON parsing and database writes onto
                            // the handler's thread.
                            handler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if (body != null) {
                                        try {
                                            JSONObject jb = new JSONObject(body.string());
                                            Message msg = handler.obtainMessage();
                                            
                                            int status = jb.getInt("result");
                                            
                                            if (status == RESULT_SUCCESS) {
                                                if (bookmark.getOperation() == BookMarks.OPERATION.DEFAULT.ordinal()
                                                        || bookmark.getOperation() == BookMarks.OPERATION.MODIFY.ordinal()) {
                                                    JSONObject retObject = new JSONObject(jb.getString("data"));
                                                    // The value is not kept, but a reply without
                                                    // modifyTime throws, and the bookmark is then
                                                    // reported with arg1 0.
                                                    retObject.getLong("modifyTime");
                                                    int version = retObject.getInt("version");
                                                    int deleted = retObject.getInt("deleted");
                                                    String uuid = retObject.getString("uuid");
                                                    
                                                    bookmark.setVersion(version);
                                                    // If the server marks the bookmark deleted, it is
                                                    // stored with the DELETE operation;
                                                    // loadPendingBookmarks then treats it as pending,
                                                    // and the next sync uploads it.
                                                    int operation = (deleted == 1) ? BookMarks.OPERATION.DELETE.ordinal()
                                                            : BookMarks.OPERATION.DEFAULT.ordinal();
                                                    bookmark.setOperation(operation);
                                                    bookmark.setUuid(uuid);
                                                    markDb.updateBookmark(bookmark);
                                                    // arg1 1 means the row was updated with the server's
                                                    // version and uuid, 2 means it was deleted locally,
                                                    // and 0 means rejected or unparsable; obj always
                                                    // carries the bookmark.
                                                    msg.arg1 = 1;
                                                } else if (bookmark.getOperation() == BookMarks.OPERATION.DELETE.ordinal()) {
                                                    msg.arg1 = 2;
                                                    deleteLocalBookmark(bookmark);
                                                }
                                                msg.obj = bookmark;
                                                msg.sendToTarget();
                                            } else {
                                                msg.arg1 = 0;
                                                msg.obj = bookmark;
                                                msg.sendToTarget();
                                            }
                                        } catch (Exception e) {
                                            // A fresh message is obtained because the one in the
                                            // try block may not exist if parsing failed before it
                                            // was created.
                                            Message msg = handler.obtainMessage();
                                            msg.arg1 = 0;
                                            msg.obj = bookmark;
                                            msg.sendToTarget();
                                            Log.e(TAG, Log.getStackTraceString(e));
                                        }
                                        
                                    }
                                }
                                
                            });
                        }
                    }
                    
                    @Override
                    public void onFailure(Call call, IOException e) {
                        
                    }
                });
    }
}
