/*
 * Every URL is the base plus a path. Plain paths stop there. User-scoped ones go through userUrl,
 * which adds uid and fid query parameters and takes the signed-in user's id and unit id for
 * whichever one the caller leaves null. Query values are added through Uri.Builder, so they are
 * percent-encoded.
 */
package com.elnoren.mobile;

import android.content.Context;
import android.net.Uri;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

/**
 * The server URLs of the app, all on one base that the system property elnoren.server sets.
 */
public class AppUrls {

    public static String getBaseUrl() {
        // Read on every call and never cached, so changing the property affects the next URL
        // built; the default applies only while the property is unset.
        return System.getProperty("elnoren.server", "http://127.0.0.1:8080");
    }

    private static String url(String path) {
        return getBaseUrl() + path;
    }

    /**
     * The current user is fetched on each call but is read only for a value the caller leaves
     * null; e.g. uid null and fid "12" give ?uid=<current user's id>&fid=12.
     */
    private static Uri.Builder userUrl(Context context, String path, String uid, String fid) {
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        return Uri.parse(url(path)).buildUpon()
                .appendQueryParameter("uid", uid != null ? uid : user.getId())
                .appendQueryParameter("fid", fid != null ? fid : user.getUnitId());
    }

    public static String getUploadUrl() {
        return url("/upload");
    }

    public static String getScreenCommandUrl() {
        return url("/screen/command");
    }

    public static String getLiveProtocolUrl() {
        return url("/live/protocol");
    }

    public static String getInteractToolUrl() {
        return url("/tools/interact");
    }

    public static String getLearnRecordUrl() {
        return url("/learn/record");
    }

    public static String getVideoMeetingUrl() {
        return url("/video/meeting");
    }

    public static String getMoreUrl() {
        return url("/more");
    }

    public static String getCreateToolUrl() {
        return url("/tools/create");
    }

    public static String getCommonToolUrl() {
        return url("/tools/common");
    }

    /**
     * For noticeId 5 and type 2 this gives /notice/detail?uid=..&fid=..&id=5&type=2, with uid and
     * fid both taken from the current user.
     */
    public static String getNoticeDetailUrl(Context context, int noticeId, int type) {
        return userUrl(context, "/notice/detail", null, null)
                .appendQueryParameter("id", String.valueOf(noticeId))
                .appendQueryParameter("type", String.valueOf(type)).toString();
    }

    public static String getUnitListUrl() {
        return url("/contacts/units");
    }

    public static String getBaseDeptListUrl(Context context) {
        return userUrl(context, "/contacts/depts/base", null, null).toString();
    }

    public static String getDeptListUrl(Context context) {
        return userUrl(context, "/contacts/depts/custom", null, null).toString();
    }

    public static String getUnitDeptListUrl(Context context, String fid) {
        // Only fid can be overridden here; a null fid falls back to the current user's unit.
        return userUrl(context, "/contacts/depts", null, fid).toString();
    }

    public static String getPersonListUrl(Context context, String uid, String fid, String md5) {
        // uid and fid each fall back to the current user when null; md5 is added after them.
        return userUrl(context, "/contacts/persons", uid, fid).appendQueryParameter("md5", md5).toString();
    }

    public static String getUnitPersonListUrl(Context context, String uid, String fid, String md5, String unitFid) {
        // fid takes precedence over unitFid. unitFid is used only when fid is null, and the
        // current user's unit is used only when both are null.
        return getPersonListUrl(context, uid, fid != null ? fid : unitFid, md5);
    }

    /**
     * The topics of a group, or of a folder in it, whose title or text holds the keyword; null
     * parts are left out.
     */
    public static String getTopicListUrl(String groupId, String folderId, String keyword) {
        // Starts from the plain path: unlike userUrl, this adds no user parameters.
        Uri.Builder builder = Uri.parse(url("/group/topics")).buildUpon();
        String[][] params = {{"groupId", groupId}, {"folderId", folderId}, {"keyword", keyword}};
        // Keeps the order groupId, folderId, keyword; e.g. groupId "7", folderId null, keyword
        // "exam" give /group/topics?groupId=7&keyword=exam. An empty string is not null and is
        // still appended.
        for (String[] param : params) {
            if (param[1] != null) {
                builder.appendQueryParameter(param[0], param[1]);
            }
        }
        return builder.toString();
    }

    public static String getCreateNoticeUrl(Context context) {
        return userUrl(context, "/notice/create", null, null).toString();
    }
}
