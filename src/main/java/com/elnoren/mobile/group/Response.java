package com.elnoren.mobile.group;

/**
 * A group server reply: whether it succeeded, its message and its data.
 */
public class Response<T> {

    /**
     * Defaults to false, so a reply without a result field counts as failed.
     */
    private boolean result;
    private String msg;
    private T data;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * There is no setter for data; it is filled when the reply is read from JSON.
     */
    public T getData() {
        return data;
    }
}
