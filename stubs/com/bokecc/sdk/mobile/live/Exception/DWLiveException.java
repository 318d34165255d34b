package com.bokecc.sdk.mobile.live.Exception;

/** Stand-in for the CC live SDK (com.bokecc, not served): the error its calls report. */
public class DWLiveException extends Exception {
    public DWLiveException(String message) {
        super(message);
    }
}
