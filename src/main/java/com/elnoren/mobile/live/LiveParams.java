/*
 * Holds the Parcelable details of one live session: its stream name and vdoid, chat room, push
 * address, owner puid, pull links, replay address, type and state flags, and title text.
 * LiveController reads puid from it to decide whether this device pushes the stream or plays it.
 * Only streamName and vdoid decide equality and hash, so two instances that differ in other fields
 * still compare equal.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveParams implements Parcelable {
    private String streamName;// 推拉流的标识
    private String vdoid;
    /**
     * Starts at Integer.MIN_VALUE instead of 0 when no chat room id has been set, and parceling
     * keeps that value unchanged.
     */
    private int chatRoomId = Integer.MIN_VALUE;//直播聊天
    private String pushUrl;// 推流点
    /**
     * LiveController.isOwnLive compares this value, as decimal text, with the logged-in user's
     * puid.
     */
    private int puid;
    private String iconUrl;
    private String userName;
    private String ViewerName;
    private PullLinks pullUrl;
    private int type;// 直播类型
    private int modeType;
    private String source;// 直播源
    private ReplayUrl downUrl;
    private int liveState;
    private String liveTitle;// 直播标题
    private String liveIntroduce;
    private int directBroadcast;
    private int livestatus;

    public LiveParams() {
    }


    /**
     * Must read in exactly the order writeToParcel writes, and that order is not the declaration
     * order: modeType comes after liveState, and chatRoomId comes after modeType. A new field must
     * be added at the same position in both methods.
     */
    protected LiveParams(Parcel in) {
        streamName = in.readString();
        vdoid = in.readString();
        pushUrl = in.readString();
        puid = in.readInt();
        iconUrl = in.readString();
        userName = in.readString();
        ViewerName = in.readString();
        // The nested class's own loader is needed to rebuild PullLinks, and a null pullUrl written
        // by writeParcelable reads back as null.
        pullUrl = in.readParcelable(PullLinks.class.getClassLoader());
        type = in.readInt();
        downUrl = in.readParcelable(ReplayUrl.class.getClassLoader());
        liveState = in.readInt();
        modeType = in.readInt();
        chatRoomId = in.readInt();
        liveTitle = in.readString();
        liveIntroduce = in.readString();
        livestatus = in.readInt();
        source = in.readString();
        directBroadcast = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamName);
        dest.writeString(vdoid);
        dest.writeString(pushUrl);
        dest.writeInt(puid);
        dest.writeString(iconUrl);
        dest.writeString(userName);
        dest.writeString(ViewerName);
        dest.writeParcelable(pullUrl, flags);
        dest.writeInt(type);
        dest.writeParcelable(downUrl, flags);
        dest.writeInt(liveState);
        dest.writeInt(modeType);
        dest.writeInt(chatRoomId);
        dest.writeString(liveTitle);
        dest.writeString(liveIntroduce);
        dest.writeInt(livestatus);
        dest.writeString(source);
        dest.writeInt(directBroadcast);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveParams> CREATOR = new Creator<LiveParams>() {
        @Override
        public LiveParams createFromParcel(Parcel in) {
            return new LiveParams(in);
        }

        @Override
        public LiveParams[] newArray(int size) {
            return new LiveParams[size];
        }
    };

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getVdoid() {
        return vdoid;
    }

    public void setVdoid(String vdoid) {
        this.vdoid = vdoid;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public int getPuid() {
        return puid;
    }

    public void setPuid(int puid) {
        this.puid = puid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getViewerName() {
        return ViewerName;
    }

    public void setViewerName(String viewerName) {
        ViewerName = viewerName;
    }

    public PullLinks getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(PullLinks pullUrl) {
        this.pullUrl = pullUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ReplayUrl getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(ReplayUrl downUrl) {
        this.downUrl = downUrl;
    }

    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLiveIntroduce() {
        return liveIntroduce;
    }

    public void setLiveIntroduce(String liveIntroduce) {
        this.liveIntroduce = liveIntroduce;
    }

    public int getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(int livestatus) {
        this.livestatus = livestatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * There is no setter, so in this class directBroadcast only gets a value through parceling and
     * is otherwise 0.
     */
    public int getDirectBroadcast() {
        return directBroadcast;
    }

    /**
     * Unlike LiveId, this check does not treat null and "" as equal, and the getClass check means
     * a subclass instance never equals a LiveParams.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LiveParams that = (LiveParams) o;

        if (streamName != null ? !streamName.equals(that.streamName) : that.streamName != null) return false;
        return vdoid != null ? vdoid.equals(that.vdoid) : that.vdoid == null;

    }

    @Override
    public int hashCode() {
        // Example: with both streamName and vdoid null, result is 31 and then 31*31 + 0 = 961.
        int result = 31 + (streamName != null ? streamName.hashCode() : 0);
        result = 31 * result + (vdoid != null ? vdoid.hashCode() : 0);
        return result;
    }
}
