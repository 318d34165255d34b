package com.bokecc.sdk.mobile.live.pojo;

/** Stand-in for the CC live SDK (com.bokecc, not served): one live chat message. */
public class ChatMessage {
    private final String userName, userRole, message, time;

    public ChatMessage(String userName, String userRole, String message, String time) {
        this.userName = userName;
        this.userRole = userRole;
        this.message = message;
        this.time = time;
    }

    public String getAvatar() { return null; }
    public String getUserName() { return userName; }
    public String getUserRole() { return userRole; }
    public String getMessage() { return message; }
    public String getTime() { return time; }
}
