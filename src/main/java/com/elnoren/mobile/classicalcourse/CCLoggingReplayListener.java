/*
 * A replay listener that only logs under the tag "cc": page changes at info level and exceptions
 * with their stack trace at error level. Every other callback ignores its data, so it fits where
 * the SDK needs a listener but the caller needs no replay events.
 */
package com.elnoren.mobile.classicalcourse;

import android.util.Log;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

public class CCLoggingReplayListener implements DWLiveReplayListener {

    @Override
    public void onInitFinished() {
    }

    @Override
    public void onPageChange(String pageId, String docName, int currentPageNum, int totalPageCount) {
        // Logs the document id, document name, current page number and total page count, with
        // Chinese labels.
        Log.i("cc", "文档ID ：" + pageId + ", 文档名称：" + docName + ", 当前页码：" + currentPageNum + ", 总共页数：" + totalPageCount);
    }

    @Override
    public void onChatMessage(TreeSet<ReplayChatMsg> ts) {

    }

    @Override
    public void onQuestionAnswer(TreeSet<ReplayQAMsg> ts) {
    }

    @Override
    public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> msg) {
    }

    @Override
    public void onPageInfoList(ArrayList<ReplayPageInfo> infoList) {
    }

    @Override
    public void onException(DWLiveException e) {
        Log.e("cc", Log.getStackTraceString(e));
    }
}
