/*
 * Sends GET and POST requests asynchronously through the OkHttp client held by OkHttpManager,
 * adding a HeaderInterceptor before each call and passing the response to the given Callback.
 */
package com.elnoren.reader.epub.sync;

import com.elnoren.reader.net.HeaderInterceptor;
import com.elnoren.reader.net.OkHttpManager;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

public class HttpClient {
    private static HttpClient instance;

    private HttpClient() {

    }

    public static HttpClient getInstance() {
        // Builds a new instance on every call and overwrites the static field, so two callers
        // never share an instance.
        instance = new HttpClient();
        return instance;
    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        // enqueue returns at once; OkHttp runs the callback on one of its own worker threads, not
        // the main thread.
        OkHttpManager.getInstance().addInterceptor(new HeaderInterceptor()).getClient().newCall(request).enqueue(callback);
    }

    public void post(String url, FormBody formBody, Callback callback) {
        Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .build();
        OkHttpManager.getInstance().addInterceptor(new HeaderInterceptor()).getClient().newCall(request).enqueue(callback);
    }

}
