package com.bokecc.sdk.mobile.live.pojo;

/** Stand-in for the CC live SDK (com.bokecc, not served): the QualityInfo value, with no members the app reads. */
public class QualityInfo {
}
