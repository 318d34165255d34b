/*
 * Sends blocking GET requests and form or multipart POST requests with Apache HttpClient,
 * returning the reply body as UTF-8 text. Every request goes through the private execute, which
 * sets the User-Agent and timeouts, builds a fresh client registered for http, logs the status
 * line, and hands a 1/0 status plus the entity to a ResponseHandler. BODY turns that into the body
 * or null. getResponse turns every exception into null, while post and execute pass IOException on
 * to the caller.
 */
package com.fanzhou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls; call them off the main thread. Plain http only: android-all's old copies of
 * some org.apache.http.conn.ssl classes come first on the class path and break HttpClient's TLS setup.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) elnoren-mobile";

    /**
     * In milliseconds (15 s); the helpers here use it as both the connect timeout and the socket
     * read timeout.
     */
    private static final int TIMEOUT = 15000;

    /** Gets a reply from the statusCode (1 for HTTP 200, else 0) and the body. */
    public interface ResponseHandler<T> {
        T handle(int statusCode, HttpEntity entity) throws IOException;
    }

    /**
     * Reads the body only for status 1 with an entity. A 404 or an empty reply gives null without
     * throwing, so through getResponse it ends the same way as a lost connection.
     */
    private static final ResponseHandler<String> BODY = new ResponseHandler<String>() {
        @Override
        public String handle(int statusCode, HttpEntity entity) throws IOException {
            return statusCode == 1 && entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
        }
    };

    public static String getResponse(String url) {
        return getResponse(url, null);
    }

    /** GETs the url, or POSTs the params as a form when given; null on any failure. */
    public static String getResponse(String url, List<NameValuePair> params) {
        try {
            // Any exception, such as a malformed URL or a timeout, is logged at warn level with
            // the url as message and becomes null.
            return params == null ? execute(url, false, TIMEOUT, BODY) : post(url, params);
        } catch (Exception e) {
            Log.w(TAG, url, e);
            return null;
        }
    }

    public static String post(String url, List<NameValuePair> params) throws IOException {
        // Form-encodes the pairs in UTF-8: a=1 and b="x y" become a=1&b=x+y.
        return post(url, new UrlEncodedFormEntity(params, "UTF-8"));
    }

    /** The body of a 200 reply, else null. */
    public static String post(String url, HttpEntity entity) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return execute(post, TIMEOUT, BODY);
    }

    public static <T> T execute(String url, boolean post, int timeout, ResponseHandler<T> handler) throws IOException {
        return execute(post ? new HttpPost(url) : new HttpGet(url), timeout, handler);
    }

    /**
     * The try-with-resources closes the response and then the client, so each call opens and
     * releases its own connection. The handler must read the entity inside the block, before the
     * response closes.
     */
    private static <T> T execute(HttpRequestBase request, int timeout, ResponseHandler<T> handler) throws IOException {
        setupRequest(request);
        // Both timeouts are in milliseconds. HttpClient treats 0 as waiting without limit.
        request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
        // The registry names only the http scheme, so an https URL fails here with an IOException
        // from the connection manager.
        try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
             CloseableHttpResponse response = client.execute(request)) {
            handleResponse(request.getURI().toString(), response);
            // Handlers see a collapsed status: 1 for exactly 200, and 0 for everything else,
            // including 201 and 204.
            int status = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? 1 : 0;
            return handler.handle(status, response.getEntity());
        }
    }

    /**
     * setHeader replaces rather than adds, so calling this twice still leaves a single User-Agent.
     */
    public static void setupRequest(HttpRequest request) {
        request.setHeader("User-Agent", USER_AGENT);
    }

    /** Logs the status of a reply. */
    public static void handleResponse(String url, HttpResponse response) {
        Log.d(TAG, url + " -> " + response.getStatusLine());
    }

    /**
     * Returns false when the system has no ConnectivityManager, when there is no active network,
     * or when that network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
