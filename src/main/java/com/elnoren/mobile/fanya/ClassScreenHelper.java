/*
 * Drives classroom screen casting through the server's screen command endpoint. syncScreenState
 * fetches the current casting state and stores it in shared preferences under a per-user key (user
 * id, underscore, KEY_SCREEN_STATE). It then reports that state to a callback on the main thread.
 * closePptScreen and sendToScreen read the stored value and post a command only when it equals 1.
 * Both senders run their HTTP post on a new background thread and only print errors, so callers
 * never learn the outcome.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.fanya.common.CommonConstants;
import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.util.SharedPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataLoadThread;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ContextUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ClassScreenHelper {

    /**
     * Main-looper handler, replaced on every syncScreenState call and used to hand the background
     * result back to the UI thread.
     */
    private static Handler mainHandler;

    private ResultCallback resultCallback;

    /**
     * Posts a close command that carries no content; nothing is sent unless the stored state for
     * the current user is 1.
     */
    public static void closePptScreen(final Context context){
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        // 获取当前投屏状态
        final int state = SharedPrefs.getInt(context, user.getId() + "_" + CommonConstants.KEY_SCREEN_STATE, -1);
        if(state == -1 || state != 1){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String apiUrl = AppUrls.getScreenCommandUrl();

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    JSONObject contentObject = new JSONObject();
                    contentObject.put("cmd", "colsePPTLiveScreen"); // 发送投屏消息指令

                    // The command JSON travels as a single form field named data, e.g.
                    // data={"cmd":"colsePPTLiveScreen"}.
                    NameValuePair pair = new BasicNameValuePair("data",
                            contentObject.toString());
                    nameValuePairs.add(pair);

                    HttpUtils.post(apiUrl, nameValuePairs);
                } catch (UnsupportedEncodingException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    /**
     * content is a JSON string carrying toScreen and toScreenUrl. A post goes out only if the
     * stored state is 1, content is non-empty and toScreen is non-zero (a missing toScreen counts
     * as 0).
     */
    public static void sendToScreen(final Context context, final String content){
        final UserInfo user = LoginManager.getInstance(context).getCurrentUser();

        // 获取当前投屏状态
        final int state = SharedPrefs.getInt(context, user.getId() + "_" + CommonConstants.KEY_SCREEN_STATE, -1);
        if(state == -1 || state != 1){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(StringUtils.isEmpty(content)){
                        return;
                    }

                    // Parsed inside the background thread, so malformed content is only printed
                    // and nothing is sent.
                    JSONObject contentObject = new JSONObject(content);
                    int toScreen = contentObject.optInt("toScreen", 0);
                    String toScreenUrl = contentObject.optString("toScreenUrl");

                    if(toScreen == 0){
                        return;
                    }

                    String apiUrl = AppUrls.getScreenCommandUrl();

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    // Builds {"cmd":"toScreen","content":{"opt":1,"url":toScreenUrl}}; an absent
                    // toScreenUrl becomes an empty url string.
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonContent = new JSONObject();
                    jsonObject.put("cmd", "toScreen"); // 发送投屏消息指令
                    jsonContent.put("opt", 1);// 改变状态
                    jsonContent.put("url", toScreenUrl);// 投屏的h5地址
                    jsonObject.put("content", jsonContent);

                    NameValuePair pair = new BasicNameValuePair("data",
                            jsonObject.toString());
                    nameValuePairs.add(pair);

                    HttpUtils.post(apiUrl, nameValuePairs);
                } catch (UnsupportedEncodingException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    /**
     * Shows toastMsg at once, then loads the screen state URL on a DataLoadThread. A non-null
     * callback is then called on the main thread with a Result whose data is an Integer state.
     */
    public static void syncScreenState(final Context context, String toastMsg, final ResultCallback callback){
        mainHandler = new Handler(Looper.getMainLooper());
        ToastUtils.show(context, toastMsg);

        final UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        String apiUrl = com.elnoren.fanya.common.api.FanyaUrls.getScreenStateUrl();
        Bundle params = new Bundle();
        params.putString("apiUrl", apiUrl);
        DataLoadThread loadThread = new DataLoadThread(context, 0, params);
        loadThread.setOnCompleteListener(new DataLoadThread.OnCompleteListener() {
            @Override
            public void onCompleteInBackground(Context loaderContext, boolean isCache, final int loaderId,
                                               final Result result) {
                // Stays -1 unless the response has result == 1; blank raw data leaves the Result
                // status untouched.
                int responseData = -1;
                try {
                    if (!StringUtils.isBlank(result.getRawData())) {
                        final JSONObject json = new JSONObject(result.getRawData());
                        int statusInt = json.optInt("result");
                        if (statusInt == 1) {
                            responseData = json.optInt("data");

                            result.setStatus(1);
                            result.setData(responseData);

                        } else {
                            result.setStatus(0);
                        }
                    }
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }

                final int finalResponseData = responseData;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the context is no longer usable the callback still fires, but
                        // preferences are neither written nor read, so data holds whatever the
                        // background step left.
                        if(ContextUtils.isInvalid(context)){
                            if(callback != null){
                                callback.onResult(result);
                            }
                            result.setStatus(0);
                            return;
                        }

                        // Only a successful fetch overwrites the stored state.
                        if(result.getStatus() == 1){
                            SharedPrefs.remove(context, user.getId() + "_" + CommonConstants.KEY_SCREEN_STATE);
                            SharedPrefs.putInt(context, user.getId() + "_" + CommonConstants.KEY_SCREEN_STATE, finalResponseData);
                        }

                        // Reads the stored value back, so after a failed fetch the callback sees
                        // the last stored state, or -1 if none. For example, a response
                        // {result:1,data:1} stores 1 and lets closePptScreen and sendToScreen
                        // proceed.
                        int state = SharedPrefs.getInt(context, user.getId() + "_" + CommonConstants.KEY_SCREEN_STATE, -1);
                        result.setData(state);

                        if(callback != null){
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
        loadThread.start();
    }

    public void setResultCallback(ResultCallback callback){
        this.resultCallback = callback;
    }

    /**
     * Receives the outcome of syncScreenState on the main thread.
     */
    public interface ResultCallback{
        void onResult(Result result);
    }
}
