/*
 * Implements every callback of the live SDK's DWLiveListener with an empty body, so a subclass or
 * anonymous instance overrides only the events it needs and all others are ignored. The chat
 * callbacks receive the SDK's ChatMessage, which CCChatManager.add knows how to convert into the
 * app's own message type.
 */
package com.elnoren.mobile.classicalcourse;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CCLiveListener implements DWLiveListener {

    @Override
    public void onStatisticsParams(Map<String, String> map) {

    }

    @Override
    public void onLivePlayedTimeException(Exception e) {

    }

    @Override
    public void onLivePlayedTime(int i) {

    }

    @Override
    public void onStreamEnd(boolean b) {

    }

    /**
     * Does nothing with the quality list reported when initialisation finishes; an override that
     * needs it must read it here.
     */
    @Override
    public void onInitFinished(int i, List<QualityInfo> list) {

    }

    @Override
    public void onException(DWLiveException e) {

    }

    @Override
    public void onLiveStatus(DWLive.PlayStatus playStatus) {

    }

    /**
     * Public, silenced, and private question and answer messages each arrive as a single
     * ChatMessage that an override can pass to CCChatManager.getInstance().add.
     */
    @Override
    public void onPublicChatMessage(ChatMessage chatMessage) {

    }

    @Override
    public void onSilenceUserChatMessage(ChatMessage chatMessage) {

    }

    @Override
    public void onPrivateQuestionChatMessage(ChatMessage chatMessage) {

    }

    @Override
    public void onPrivateAnswerChatMessage(ChatMessage chatMessage) {

    }

    /**
     * History arrives as one list, so an override passes its entries to the chat manager one at a
     * time.
     */
    @Override
    public void onHistoryChatMessage(ArrayList<ChatMessage> arrayList) {

    }

    @Override
    public void onBanStream(String s) {

    }

    @Override
    public void onUnbanStream() {

    }

    @Override
    public void onRollCall(int i) {

    }

    @Override
    public void onInformation(String s) {

    }

    @Override
    public void onAnnouncement(boolean b, String s) {

    }

    @Override
    public void onCustomMessage(String s) {

    }

    @Override
    public void onPrivateChatSelf(PrivateChatInfo privateChatInfo) {

    }

    @Override
    public void onPrivateChat(PrivateChatInfo privateChatInfo) {

    }

    @Override
    public void onStartLottery(String s) {

    }

    @Override
    public void onStopLottery(String s) {

    }

    @Override
    public void onLotteryResult(boolean b, String s, String s1, String s2) {

    }

    @Override
    public void onVoteStart(int i, int i1) {

    }

    @Override
    public void onVoteResult(JSONObject jsonObject) {

    }

    @Override
    public void onVoteStop() {

    }

    @Override
    public void isPlayedBack(boolean b) {

    }

    @Override
    public void onPublishQuestion(String s) {

    }

    @Override
    public void onQuestion(Question question) {

    }

    @Override
    public void onAnswer(Answer answer) {

    }

    @Override
    public void onUserCountMessage(int count) {

    }

    @Override
    public void onQuestionnaireStop(String s) {

    }

    @Override
    public void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo) {

    }

    @Override
    public void onExeternalQuestionnairePublish(String s, String s1) {

    }

    @Override
    public void onNotification(String s) {

    }

    /**
     * Receives the page id, document name, current page number and page total on each page change;
     * nothing here keeps them.
     */
    @Override
    public void onPageChange(String pageId, String docName, int currentPageNum, int totalPageCount) {

    }

    @Override
    public void onBroadcastMsg(String s) {

    }
}
