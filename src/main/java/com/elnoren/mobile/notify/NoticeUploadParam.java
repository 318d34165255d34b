/*
 * Collects the fields of a new notice through setters and turns them into form parameters with
 * toParams.
 */
package com.elnoren.mobile.notify;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields sent to create a notice.
 */
public class NoticeUploadParam {

    private String title;
    private String content;
    /**
     * Defaults used when no setter is called: msg_show and push are sent as "1" and tag as an
     * empty string.
     */
    private String msg_show = "1";
    private String push = "1";
    private String tag = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsg_show(String msg_show) {
        this.msg_show = msg_show;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Builds a new list on each call with the five fields in a fixed order: title, content,
     * msg_show, push, tag; title and content stay null unless set.
     */
    public List<NameValuePair> toParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("msg_show", msg_show));
        params.add(new BasicNameValuePair("push", push));
        params.add(new BasicNameValuePair("tag", tag));
        return params;
    }
}
