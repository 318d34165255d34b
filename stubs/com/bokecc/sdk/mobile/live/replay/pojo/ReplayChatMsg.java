package com.bokecc.sdk.mobile.live.replay.pojo;

/** Stand-in for the CC live SDK (com.bokecc, not served): one replay chat message, time in seconds. */
public class ReplayChatMsg {
    private String userName, userRole, content;
    private int time;

    public String getAvatar() { return null; }
    public String getUserName() { return userName; }
    public String getUserRole() { return userRole; }
    public String getContent() { return content; }
    public int getTime() { return time; }
}
