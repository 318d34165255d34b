package com.fanzhou.loader;

public class Result {

    private int status;
    private String message;
    private String rawData;
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
