/*
 * Builds the URLs and form bodies used to sync labels (PageMark) and bookmarks (BookMarks) with
 * the server. The URL fields are formed once, from AppUrls.getBaseUrl() when the class
 * initializes. The version URLs end with "?" so the builders append query pairs straight after it.
 * Upload forms send the uuid as both id and uuid, and turn a DELETE operation into deleted=1 and
 * any other operation into 0.
 */
package com.elnoren.reader.epub.sync;

import android.text.TextUtils;

import com.elnoren.mobile.AppUrls;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import okhttp3.FormBody;

public class SyncApi {

    /**
     * Built once at class load, so a later change of the base URL is not reflected here.
     */
    public static String labelUploadUrl = AppUrls.getBaseUrl() + "/apis/label/uploadLabel";
    public static String labelVersionUrl = AppUrls.getBaseUrl() + "/apis/label/getLabelsVersion?";
    public static String labelListUrl = AppUrls.getBaseUrl() + "/apis/label/getLabelList";
    public static String bookmarkVersionUrl = AppUrls.getBaseUrl() + "/apis/bookmark/getBookmarksVersion?";
    public static String bookmarkUploadUrl = AppUrls.getBaseUrl() + "/apis/bookmark/uploadBookmark";
    public static String bookmarkListUrl = AppUrls.getBaseUrl() + "/apis/bookmark/getBookmarkList";

    public static String buildLabelsVersionUrl(String puid, String modifyTime,String deleted,int pageSize,int needCount) {
        // For example, puid "p", modifyTime "0", deleted "0", pageSize 20 and needCount 1 append
        // "puid=p&modifyTime=0&deleted=0&pageSize=20&needCount=1" to labelVersionUrl;
        // String.format does no URL encoding, so the values are sent as given.
        return String.format(labelVersionUrl + "puid=%s&modifyTime=%s&deleted=%s&pageSize=%d&needCount=%d", puid, modifyTime,deleted,pageSize,needCount);
    }

    public static String buildBookmarksVersionUrl(String puid, String modifyTime,String deleted,int pageSize,int needCount) {
        return String.format(bookmarkVersionUrl + "puid=%s&modifyTime=%s&deleted=%s&pageSize=%d&needCount=%d", puid, modifyTime,deleted,pageSize,needCount);
    }

    public static FormBody buildListForm(String puid, String ids,String uuids) {
        return new FormBody.Builder()
                .add("puid", puid)
                .add("ids", ids)
                .add("uuids", uuids)
                .build();
    }

    public static FormBody buildBookmarkDeleteForm(String puid, String ids,String uuids) {
        // Produces the same three fields as buildListForm.
        return new FormBody.Builder()
                .add("puid", puid)
                .add("ids", ids)
                .add("uuids", uuids)
                .build();
    }

    public static FormBody buildBookmarkUploadForm(BookMarks bookMark, String puid) {
        // The operation is stored as an int and compared against the enum position of DELETE.
        int deleted = bookMark.getOperation() == BookMarks.OPERATION.DELETE.ordinal() ? 1 : 0;
        return new FormBody.Builder()
                .add("id", bookMark.getUuid())
                .add("uuid", bookMark.getUuid())
                .add("puid", puid)
                .add("bookId", bookMark.getBookId())
                .add("fileId", String.valueOf(bookMark.getFileId()))
                .add("offset", String.valueOf(bookMark.getOffset()))
                .add("contentId", String.valueOf(bookMark.getContentId()))
                .add("content", bookMark.getContent())
                .add("deleted", String.valueOf(deleted))
                .build();
    }

    public static FormBody buildLabelUploadForm(PageMark pageMark, String puid) {

        // Same mapping as for bookmarks: DELETE gives 1, every other operation 0.
        int deleted = pageMark.getOperation() == PageMark.OPERATION.DELETE.ordinal() ? 1 : 0;
        return new FormBody.Builder()
                .add("id", pageMark.getUuid())
                .add("uuid", pageMark.getUuid())
                .add("puid", puid)
                .add("bookId", pageMark.getBookId())
                .add("fileId", String.valueOf(pageMark.getFileId()))
                .add("contentId", String.valueOf(pageMark.getContentId()))
                .add("fileId2", String.valueOf(pageMark.getFileId2()))
                .add("contentId2", String.valueOf(pageMark.getContentId2()))
                .add("offset", String.valueOf(pageMark.getOffset()))
                .add("offset2", String.valueOf(pageMark.getOffset2()))
                .add("type", String.valueOf(pageMark.getType()))
                .add("mark", TextUtils.isEmpty(pageMark.getMark()) ? "" : pageMark.getMark())
                .add("noteCid", TextUtils.isEmpty(pageMark.getNoteId()) ? " " : pageMark.getNoteId())
                .add("deleted", String.valueOf(deleted))
                .build();
    }
}
