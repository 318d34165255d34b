/*
 * Events of a recording; DWLiveReplay here fires only onInitFinished, from start.
 */
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

/** Stand-in for the CC live SDK (com.bokecc, not served): the events of a recording. */
public interface DWLiveReplayListener {
    void onInitFinished();

    void onPageChange(String pageId, String docName, int currentPageNum, int totalPageCount);

    void onChatMessage(TreeSet<ReplayChatMsg> ts);

    void onQuestionAnswer(TreeSet<ReplayQAMsg> ts);

    void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> msg);

    void onPageInfoList(ArrayList<ReplayPageInfo> infoList);

    void onException(DWLiveException e);
}
