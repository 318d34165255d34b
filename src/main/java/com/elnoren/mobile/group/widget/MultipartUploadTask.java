/*
 * Runs a multipart form POST on a background thread and turns the reply into a Response<Group> for
 * a TaskListener. doInBackground copies the task arguments into strings and hands them to
 * uploadAndParse, which stores them in fields and calls postForm to build and send the request.
 * postForm returns the body only for status 200. For any other status, or on any exception, the
 * parser receives null. When the parser yields nothing, a failed Response carrying a network
 * message is built instead. cancelUpload stops the task and aborts the request that postForm is
 * sending.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupResponseParser;
import com.elnoren.mobile.group.Response;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.HttpUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Async multipart POST of an optional file together with member uids, eps_name, deptids and any
 * extra parameters, parsed into a Response<Group>.
 */
public class MultipartUploadTask extends MyAsyncTask {
    /**
     * Connect and socket-read timeout in milliseconds, shared by every instance.
     */
    private static int connectTimeout;
    static {
        connectTimeout = 15000;
    }
    private Context context;
    /**
     * Kept in a field so cancelUpload can abort it while execute is blocking; null until postForm
     * starts.
     */
    private HttpPost httpPost;
    private TaskListener callback;
    private String filePath;
    /**
     * Extra form fields sent after uids, eps_name and deptids; they must be set before the task
     * runs.
     */
    private List<NameValuePair> extraParams;
    private String uids; //组成员Uid串
    private String epsName;
    private String deptIds;

    public MultipartUploadTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Response<Group>) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must hold at least five strings: url, file path, uids, eps name and dept ids;
        // varargs through the raw task arrive as an Object[].
        return uploadAndParse(Arrays.copyOf(params, params.length, String[].class));
    }

    @SuppressWarnings("unchecked")
    protected Response<Group> uploadAndParse(String... params) {
        // Fewer than five params throws ArrayIndexOutOfBoundsException here, and nothing catches
        // it.
        String url = params[0];
        filePath = params[1];
        uids = params[2];
        epsName = params[3];
        deptIds = params[4];
        String json = null;
        try {
            // Any failure, including a missing file or a non-200 status, leaves json null.
            json = postForm(url, true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        Response<Group> response = GroupResponseParser.parse(json);
        if (response == null) {
            response = new Response<Group>();
            response.setResult(false);
            // The message depends on whether a network is available: a network-error text if one
            // is, a no-network text if not.
            if (HttpUtils.isNetworkAvailable(context)) {
                response.setMsg(context.getString(R.string.exception_network_error));
            } else {
                response.setMsg(context.getString(R.string.message_no_network));
            }
        }
        return response;
    }
    public String postForm(String url, final boolean logResponse) throws UnknownHostException, HttpHostConnectException, ConnectTimeoutException, Exception {
        httpPost = new HttpPost(url);
        HttpUtils.setupRequest(httpPost);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        // The connect timeout and the socket read timeout both use the same 15 s.
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, connectTimeout);
        HttpProtocolParams.setUserAgent(params, HttpUtils.USER_AGENT);
        // Cookies that the web view cookie store holds for this URL are sent with the POST; a
        // blank value adds no header.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null && cookie.trim().length() > 0) {
            httpPost.addHeader("Cookie", cookie);
        }
        // A one-element array lets the anonymous redirect handler update the current URL. Each
        // redirect is logged against the URL it came from, and then the array moves to the new
        // location.
        final String[] urls = new String[] {
            url
        };
        client.setRedirectHandler(new DefaultRedirectHandler() {

            @Override
            public URI getLocationURI(HttpResponse response, HttpContext context)
                throws ProtocolException {
                if (logResponse) {
                    HttpUtils.handleResponse(urls[0], response);
                }
                URI uri = super.getLocationURI(response, context);
                urls[0] = uri.toString();
                return uri;
            }

        });
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        if (filePath != null) {
            File file = new File(filePath);
            // A path that points to no file ends the call with null before anything is sent.
            if (!file.exists()) {
                return null;
            }
            FileBody fileBody = new FileBody(file);
            multipartEntity.addPart("file", fileBody);
        }
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("uids", uids));
        paramList.add(new BasicNameValuePair("eps_name", epsName));
        paramList.add(new BasicNameValuePair("deptids", deptIds));
        if (extraParams != null) {
            paramList.addAll(extraParams);
        }
        // Each field becomes a UTF-8 text part; an extra param with the same name as a fixed one
        // is sent as an additional part, not as a replacement.
        for (NameValuePair param : paramList) {
            String key = param.getName();
            String value = param.getValue();
            StringBody dataBody = new StringBody(value, Charset.forName(HTTP.UTF_8));
            multipartEntity.addPart(key, dataBody);
        }
        httpPost.setEntity(multipartEntity);
        // 执行
        HttpResponse response = client.execute(httpPost);
        // 解析
        String result = null;
        // Only a 200 reply yields a body; any other status returns null.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            result = EntityUtils.toString(response.getEntity());
            if (logResponse) {
                HttpUtils.handleResponse(url, response);
            }
        }
        // Aborting the request and consuming the entity release the connection; after a 200 the
        // body has already been read into result.
        if (!httpPost.isAborted()) httpPost.abort();
        if (response != null && response.getEntity() != null)
            response.getEntity().consumeContent();// 关闭连接
        return result;
    }


    /**
     * Called from onPostExecute; the listener is skipped if the task was cancelled.
     */
    protected void deliverResult(Response<Group> result) {
        super.onPostExecute(result);
        if (callback != null && (!isCancelled())) {
            callback.onPostExecute(result);
        }
    }

    public void cancelUpload() {
        // Cancels the task with interruption and aborts any request already built, so a blocking
        // execute in postForm ends with an exception.
        super.cancel(true);
        if (httpPost != null) {
            httpPost.abort();
        }
    }

    @Override
    public void setTaskListener(TaskListener callback) {
        this.callback = callback;
    }

    public void setExtraParams(List<NameValuePair> extraParams) {
        this.extraParams = extraParams;
    }

}
