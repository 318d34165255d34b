/*
 * Couples a type code with two optional payloads, a video and a notice, each its own Parcelable.
 * AttachmentParser sets the type to TYPE_NOTICE and fills only the notice. Parceling writes the
 * type, then the video, then the notice, and the Parcel constructor reads them back in that order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.note.bean.AttVideo;

public class Attachment implements Parcelable {
    private int attachmentType;
    private AttVideo att_video;
    private AttNotice att_notice;

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        attachmentType = in.readInt();
        // Parcel's writeParcelable records a null payload and readParcelable then returns null, so
        // either payload may come back empty.
        att_video = in.readParcelable(AttVideo.class.getClassLoader());
        att_notice = in.readParcelable(AttNotice.class.getClassLoader());
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public AttVideo getAtt_video() {
        return att_video;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public AttNotice getAtt_notice() {
        return att_notice;
    }

    public void setAtt_notice(AttNotice att_notice) {
        this.att_notice = att_notice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attachmentType);
        // The flags are passed on unchanged to the nested Parcelables.
        dest.writeParcelable(att_video, flags);
        dest.writeParcelable(att_notice, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
