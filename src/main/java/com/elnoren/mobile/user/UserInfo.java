/*
 * Holds a user's ids, names, avatar URL, bound-account value and unit id. Only id, puid, nickName
 * and realName have setters. The other three fields are read-only here and keep their defaults
 * (null, or 0 for boundAccount) unless something outside this class fills them.
 */
package com.elnoren.mobile.user;

/**
 * The signed-in user.
 */
public class UserInfo {
    private String id;
    private String puid;
    private String nickName;
    private String realName;
    private String avatarUrl;
    /**
     * A plain int, so it reads 0 when it was never set.
     */
    private int boundAccount;
    private String unitId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getBoundAccount() {
        return boundAccount;
    }

    public String getUnitId() {
        return unitId;
    }
}
