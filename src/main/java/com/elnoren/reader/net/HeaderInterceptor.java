/*
 * Adds an Accept header asking for JSON to each request in the OkHttp chain, replacing any Accept
 * value already set.
 */
package com.elnoren.reader.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks the sync server for JSON answers.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
