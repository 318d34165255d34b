/*
 * Shows each TopicReply of a list as one plain TextView row holding its content. The list is
 * stored as passed, so a caller that changes it must call notifyDataSetChanged. noticeInfo and
 * operation are only stored here, for subclasses to read.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

/**
 * The replies of a notice, one text row each. Rows are read through getItem, so a subclass that
 * puts other rows first maps the positions.
 */
public class TopicReplyAdapter extends BaseAdapter {

    protected Context context;
    protected NoticeInfo noticeInfo;
    protected OperationAuth operation;
    /**
     * Shared with the caller rather than copied; a null list makes getCount throw a
     * NullPointerException.
     */
    private final List<TopicReply> replies;

    public TopicReplyAdapter(Context context, List<TopicReply> replies, OperationAuth operation) {
        this.context = context;
        this.replies = replies;
        this.operation = operation;
    }

    public void setNotice(NoticeInfo notice) {
        this.noticeInfo = notice;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other recycled type is dropped
        // and a new TextView is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Goes through getItem rather than the list, so a subclass that overrides getItem controls
        // which reply each position shows.
        view.setText(((TopicReply) getItem(position)).getContent());
        return view;
    }
}
