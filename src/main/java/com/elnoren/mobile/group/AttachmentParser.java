package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the attachments that share a notice: with asNotice, the notice itself as an attachment of
 * type notice; null for no notice.
 */
public class AttachmentParser {

    /**
     * Stored in Attachment.attachmentType for an attachment that carries an AttNotice.
     */
    public static final int TYPE_NOTICE = 14;

    public static List<Attachment> parseAttachments(Context context, NoticeInfo notice, boolean asNotice) {
        // Null notice gives null, while no asNotice gives an empty list. Callers can tell the two
        // apart.
        if (notice == null) {
            return null;
        }
        List<Attachment> list = new ArrayList<>();
        if (!asNotice) {
            return list;
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(TYPE_NOTICE);
        // Only id, title and content are copied; the tag stays null.
        attachment.setAtt_notice(new AttNotice(notice.getId(), notice.getTitle(), notice.getContent()));
        list.add(attachment);
        return list;
    }
}
