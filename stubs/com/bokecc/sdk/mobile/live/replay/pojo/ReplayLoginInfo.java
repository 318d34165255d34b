/*
 * Only user, room and record ids can be read back; the other fields have no getter.
 */
package com.bokecc.sdk.mobile.live.replay.pojo;

/** Stand-in for the CC live SDK (com.bokecc, not served): the replay login fields. */
public class ReplayLoginInfo {
    private String userId, roomId, liveId, recordId, viewerName, viewerToken;

    public void setUserId(String userId) { this.userId = userId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
    public void setViewerName(String viewerName) { this.viewerName = viewerName; }
    public void setViewerToken(String viewerToken) { this.viewerToken = viewerToken; }
    public String getUserId() { return userId; }
    public String getRoomId() { return roomId; }
    public String getRecordId() { return recordId; }
}
