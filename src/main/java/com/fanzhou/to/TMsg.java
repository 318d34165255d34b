package com.fanzhou.to;

import android.content.Context;

/** A server reply: result 1 is success, msg the payload, mcode the version of the data. */
public class TMsg<T> {

    /**
     * Gson fills these fields by name from the reply.
     */
    private int result;
    private T msg;
    private String mcode;
    private String errorMsg;

    /**
     * result stays 0, so an error reply never reads as success.
     */
    public static <T> TMsg<T> generateErrorResult(Context context, T msg, String errorMsg) {
        TMsg<T> tMsg = new TMsg<T>();
        tMsg.msg = msg;
        tMsg.errorMsg = errorMsg;
        return tMsg;
    }

    public int getResult() {
        return result;
    }

    public T getMsg() {
        return msg;
    }

    public String getMcode() {
        return mcode;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
