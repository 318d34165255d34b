package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;

/** Stand-in for the CC live SDK (com.bokecc, not served): the events of a downloaded recording. */
public interface DWLiveLocalReplayListener extends DWLiveReplayListener {
    void onInfo(TemplateInfo templateInfo, RoomInfo roomInfo);
}
