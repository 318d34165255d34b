package com.bokecc.sdk.mobile.live.pojo;

/** Stand-in for the CC live SDK (com.bokecc, not served): the live login fields. */
public class LoginInfo {
    private String userId, roomId, viewerName, viewerToken;

    public void setUserId(String userId) { this.userId = userId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public void setViewerName(String viewerName) { this.viewerName = viewerName; }
    public void setViewerToken(String viewerToken) { this.viewerToken = viewerToken; }
    public String getUserId() { return userId; }
    public String getRoomId() { return roomId; }
    public String getViewerName() { return viewerName; }
}
