/*
 * Every event of a room must be implemented. DWLive here fires only onLiveStatus,
 * onUserCountMessage and onPublicChatMessage, so the other handlers are never reached through it.
 */
package com.bokecc.sdk.mobile.live;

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

/** Stand-in for the CC live SDK (com.bokecc, not served): the events of a live room. */
public interface DWLiveListener {
    void onStatisticsParams(Map<String, String> map);
    void onLivePlayedTimeException(Exception e);
    void onLivePlayedTime(int i);
    void onStreamEnd(boolean b);
    void onInitFinished(int i, List<QualityInfo> list);
    void onException(DWLiveException e);
    void onLiveStatus(DWLive.PlayStatus playStatus);
    void onPublicChatMessage(ChatMessage chatMessage);
    void onSilenceUserChatMessage(ChatMessage chatMessage);
    void onPrivateQuestionChatMessage(ChatMessage chatMessage);
    void onPrivateAnswerChatMessage(ChatMessage chatMessage);
    void onHistoryChatMessage(ArrayList<ChatMessage> arrayList);
    void onBanStream(String s);
    void onUnbanStream();
    void onRollCall(int i);
    void onInformation(String s);
    void onAnnouncement(boolean b, String s);
    void onCustomMessage(String s);
    void onPrivateChatSelf(PrivateChatInfo privateChatInfo);
    void onPrivateChat(PrivateChatInfo privateChatInfo);
    void onStartLottery(String s);
    void onStopLottery(String s);
    void onLotteryResult(boolean b, String s, String s1, String s2);
    void onVoteStart(int i, int i1);
    void onVoteResult(JSONObject jsonObject);
    void onVoteStop();
    void isPlayedBack(boolean b);
    void onPublishQuestion(String s);
    void onQuestion(Question question);
    void onAnswer(Answer answer);
    void onUserCountMessage(int count);
    void onQuestionnaireStop(String s);
    void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo);
    void onExeternalQuestionnairePublish(String s, String s1);
    void onNotification(String s);
    void onPageChange(String pageId, String docName, int currentPageNum, int totalPageCount);
    void onBroadcastMsg(String s);
}
