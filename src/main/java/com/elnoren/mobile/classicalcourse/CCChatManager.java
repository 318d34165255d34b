/*
 * Holds one process-wide list of chat messages and converts the SDK's live and replay messages
 * into CCChatMessage as they are added. Callers read the list through get, size or the list
 * itself, and empty it with clear.
 */
package com.elnoren.mobile.classicalcourse;

import android.support.annotation.NonNull;

import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.ArrayList;
import java.util.List;

public class CCChatManager {

    private final List<CCChatMessage> entities;

    /**
     * The instance is built when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final CCChatManager INSTANCE = new CCChatManager();
    }

    private CCChatManager() {
        this.entities = new ArrayList<CCChatMessage>();
    }

    public static CCChatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clear() {
        this.entities.clear();
    }

    public <T> void add(@NonNull T chatMessage) {
        this.entities.add(this.toEntity(chatMessage));
    }

    public CCChatMessage get(int position) {
        return this.entities.get(position);
    }

    /**
     * Returns the backing list itself rather than a copy, so later add and clear calls show
     * through any reference to it.
     */
    public List<CCChatMessage> getEntities() {
        return this.entities;
    }

    public int size() {
        return this.entities.size();
    }

    /**
     * Picks the converter from the runtime type; any type other than ChatMessage or ReplayChatMsg
     * yields null.
     */
    private <T> CCChatMessage toEntity(T t) {
        if (t instanceof ChatMessage) {
            return convertLive((ChatMessage) t);
        }
        if (t instanceof ReplayChatMsg) {
            return convertReplay((ReplayChatMsg) t);
        }
        return null;
    }

    private CCChatMessage convertLive(ChatMessage msg) {
        CCChatMessage message = new CCChatMessage();
        message.setAvatar(msg.getAvatar());
        message.setUserName(msg.getUserName());
        message.setRole(msg.getUserRole());
        message.setContent(msg.getMessage());
        message.setTime(msg.getTime());
        return message;
    }

    private CCChatMessage convertReplay(ReplayChatMsg msg) {
        CCChatMessage message = new CCChatMessage();
        message.setAvatar(msg.getAvatar());
        message.setUserName(msg.getUserName());
        message.setRole(msg.getUserRole());
        message.setContent(msg.getContent());
        // Converted with String.valueOf so that live and replay messages both store time as text.
        message.setTime(String.valueOf(msg.getTime()));
        return message;
    }
}
