/*
 * Fetches a response body for a URL on a background thread, then in onPostExecute parses it as
 * TMsg<String> and hands it to the TaskListener. request takes the URL from the first execute
 * argument; a second argument, if given, is passed to HttpUtils.getResponse as a list. The
 * callback must be set with setCallback before execute for onPreExecute to reach it. A null
 * callback skips every notification, but the body is still logged.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.elnoren.video.util.LogUtil;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取通讯录请求
 */
public class ContactTask extends AsyncTask<Object, Integer, String> {

    private TaskListener callback = null;

    @Override
    protected String doInBackground(Object... params) {
        return request(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    /**
     * 同步获取通信录数据
     */
    protected String request(Object... params) {

        // execute needs at least the URL argument; any argument after the second is ignored.
        String url = params[0].toString();

        if (params.length == 1) {// 没有数据
            return HttpUtils.getResponse(url);
        } else {
            List list = (List) params[1];
            return HttpUtils.getResponse(url, list);
        }
    }

    /**
     * 通知进度
     */
    protected void updateProgress(Integer... values) {
        if (callback != null) {
            // Only the first published progress value is forwarded.
            callback.onUpdateProgress(values[0]);
        }
    }

    protected void handleResult(String result) {
        // Parses the body as TMsg<String>; a failed request or an unreadable body gives an error
        // result.
        Type type = parameterizedType(TMsg.class, String.class);
        // The hand-built TMsg<String> type tells JsonHelper which generic type to produce.
        TMsg tMsg = JsonHelper.getInstance().fromJson(result, type);
        if (tMsg == null)
            tMsg = TMsg.generateErrorResult(null, null, "结果异常");
        if (callback != null)
            callback.onPostExecute(tMsg);
        // A blank body is logged as the fixed error text; any other body is logged as it is.
        if (StringUtils.isBlank(result))
            LogUtil.log("结果异常");
        else
            LogUtil.log(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void setCallback(TaskListener callback) {
        this.callback = callback;
    }

    /**
     * 构造带泛型参数的类型
     */
    static ParameterizedType parameterizedType(final Class rawType,
                                               final Type... typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }
        };
    }
}
