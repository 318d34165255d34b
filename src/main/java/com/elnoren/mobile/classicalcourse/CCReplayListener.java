/*
 * Implements each callback of the SDK's DWLiveLocalReplayListener with an empty body, so users of
 * it override only the replay events they handle.
 */
package com.elnoren.mobile.classicalcourse;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplayListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

public class CCReplayListener implements DWLiveLocalReplayListener {

    @Override
    public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> arrayList) {

    }

    /**
     * Replay chat arrives as a TreeSet of ReplayChatMsg, which iterates in the set's sorted order;
     * each item can be passed to CCChatManager.getInstance().add, which converts ReplayChatMsg.
     */
    @Override
    public void onChatMessage(TreeSet<ReplayChatMsg> treeSet) {

    }

    @Override
    public void onPageInfoList(ArrayList<ReplayPageInfo> arrayList) {

    }

    @Override
    public void onPageChange(String pageId, String docName, int currentPageNum, int totalPageCount) {

    }

    @Override
    public void onInfo(TemplateInfo templateInfo, RoomInfo roomInfo) {

    }

    @Override
    public void onInitFinished() {

    }

    @Override
    public void onException(DWLiveException e) {

    }

    @Override
    public void onQuestionAnswer(TreeSet<ReplayQAMsg> treeSet) {

    }
}
