/*
 * Carries one person's fields between components as a Parcelable and gives the person an identity
 * for collections. equals and hashCode look only at uid, so two entries with the same uid but
 * different names or types count as one in a HashSet or as a HashMap key. The Parcel constructor
 * and writeToParcel move all twenty-six fields in one shared order, and CREATOR rebuilds instances
 * from a Parcel. ContactPersonCache stores persons under the same uid.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One person of the contacts: a colleague from the server, a member of a person group or a phone
 * contact (type 4). Two entries are the same person when their uids are equal.
 */
public class ContactPersonInfo implements Parcelable {

    private int id;
    private String uid;
    private String puid;
    private String fid;
    private String dxfid;
    private String ppfid;
    private String name;
    private String nick;
    private int cata;
    private String phone;
    private String email;
    private String fullpinyin;
    private String simplepinyin;
    private String dept;
    private String rights;
    private String pic;
    private int type;
    private int sex;
    private int status;
    private String schoolname;
    private int topsign;
    private long insertTime;
    private long attentionTime;
    private String alias;
    private int gid;
    private int eachother;

    /**
     * Leaves every field at 0, 0L or null, so two entries made this way are equal because both
     * uids are null.
     */
    public ContactPersonInfo() {
    }

    /**
     * Reads the twenty-six values in writeToParcel's exact order and types; a mismatch, such as
     * reading cata as a string, shifts every later field.
     */
    protected ContactPersonInfo(Parcel in) {
        id = in.readInt();
        uid = in.readString();
        puid = in.readString();
        fid = in.readString();
        dxfid = in.readString();
        ppfid = in.readString();
        name = in.readString();
        nick = in.readString();
        cata = in.readInt();
        phone = in.readString();
        email = in.readString();
        fullpinyin = in.readString();
        simplepinyin = in.readString();
        dept = in.readString();
        rights = in.readString();
        pic = in.readString();
        type = in.readInt();
        sex = in.readInt();
        status = in.readInt();
        schoolname = in.readString();
        topsign = in.readInt();
        // insertTime and attentionTime are longs, read with readLong to match writeLong.
        insertTime = in.readLong();
        attentionTime = in.readLong();
        alias = in.readString();
        gid = in.readInt();
        eachother = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. A new field goes at the same
        // position in both, for example after eachother at the end of each.
        dest.writeInt(id);
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(fid);
        dest.writeString(dxfid);
        dest.writeString(ppfid);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeInt(cata);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(fullpinyin);
        dest.writeString(simplepinyin);
        dest.writeString(dept);
        dest.writeString(rights);
        dest.writeString(pic);
        dest.writeInt(type);
        dest.writeInt(sex);
        dest.writeInt(status);
        dest.writeString(schoolname);
        dest.writeInt(topsign);
        dest.writeLong(insertTime);
        dest.writeLong(attentionTime);
        dest.writeString(alias);
        dest.writeInt(gid);
        dest.writeInt(eachother);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * The platform uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>() {
        @Override
        public ContactPersonInfo createFromParcel(Parcel source) {
            return new ContactPersonInfo(source);
        }

        @Override
        public ContactPersonInfo[] newArray(int size) {
            return new ContactPersonInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null uids as equal and a null uid against a non-null one as
        // different. No other field is compared, not even type.
        return o instanceof ContactPersonInfo && TextUtils.equals(uid, ((ContactPersonInfo) o).uid);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal uids give equal hashes, and a null uid gives 0.
        return uid == null ? 0 : uid.hashCode();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This is the identity key: equals, hashCode and ContactPersonCache all go by this value.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Changing uid changes equality and hash. An entry already in a hash set, used as a map key,
     * or held in ContactPersonCache under its old uid is then not found by the new one.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getDxfid() {
        return dxfid;
    }

    public void setDxfid(String dxfid) {
        this.dxfid = dxfid;
    }

    public String getPpfid() {
        return ppfid;
    }

    public void setPpfid(String ppfid) {
        this.ppfid = ppfid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getCata() {
        return cata;
    }

    public void setCata(int cata) {
        this.cata = cata;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullpinyin() {
        return fullpinyin;
    }

    public void setFullpinyin(String fullpinyin) {
        this.fullpinyin = fullpinyin;
    }

    public String getSimplepinyin() {
        return simplepinyin;
    }

    public void setSimplepinyin(String simplepinyin) {
        this.simplepinyin = simplepinyin;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getType() {
        return type;
    }

    /**
     * Type takes no part in equality, so giving an entry a different type leaves it equal to other
     * entries with its uid.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public long getAttentionTime() {
        return attentionTime;
    }

    public void setAttentionTime(long attentionTime) {
        this.attentionTime = attentionTime;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getEachother() {
        return eachother;
    }

    /**
     * Like the other setters except setUid, this leaves equality unaffected, since only uid
     * counts.
     */
    public void setEachother(int eachother) {
        this.eachother = eachother;
    }
}
