package com.elnoren.reader.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The reader's one OkHttp client; interceptors added are kept for every later call.
 */
public class OkHttpManager {
    private static final OkHttpManager instance = new OkHttpManager();

    private OkHttpClient client = new OkHttpClient();

    public static OkHttpManager getInstance() {
        return instance;
    }

    /**
     * Adds the interceptor unless one of its class is already there.
     */
    public synchronized OkHttpManager addInterceptor(Interceptor interceptor) {
        for (Interceptor added : client.interceptors()) {
            // Matching is by exact class, so a second instance of one class is never added, even
            // if it is set up differently.
            if (added.getClass() == interceptor.getClass()) {
                return this;
            }
        }
        // This builds a new client; clients handed out earlier keep their old interceptors.
        client = client.newBuilder().addInterceptor(interceptor).build();
        return this;
    }

    public synchronized OkHttpClient getClient() {
        return client;
    }
}
