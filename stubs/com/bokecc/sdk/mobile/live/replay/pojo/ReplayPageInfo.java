package com.bokecc.sdk.mobile.live.replay.pojo;

/** Stand-in for the CC live SDK (com.bokecc, not served): the ReplayPageInfo value, with no members the app reads. */
public class ReplayPageInfo {
}
