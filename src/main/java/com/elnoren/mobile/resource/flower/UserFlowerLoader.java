/*
 * Builds a flower-list URL from uid, puid and fid, then runs it through the given LoaderManager
 * under one fixed loader id. JsonLoader fetches and parses the reply with Gson on a background
 * thread. The LoaderManager delivers the result to the Callback on the main thread: null goes to
 * onError with the URL, and anything else goes to onSuccess.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.elnoren.mobile.AppUrls;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads a user's flower records from the server.
 */
public class UserFlowerLoader {

    public interface Callback {
        void onSuccess(List<UserFlower> result);

        void onError(String errorMsg);
    }

    /**
     * One id for every load, so a second load on the same LoaderManager replaces the first loader
     * and its callbacks.
     */
    private static final int LOADER_ID = 0xf1;
    private static UserFlowerLoader instance;

    /**
     * Synchronized lazy creation, so threads that call this at the same time still share one
     * instance.
     */
    public static synchronized UserFlowerLoader getInstance() {
        if (instance == null) {
            instance = new UserFlowerLoader();
        }
        return instance;
    }

    public void load(final Activity activity, LoaderManager loaderManager, String uid, String puid, String fid,
                     final Callback callback) {
        // The three values are concatenated as given, so a null uid appears in the URL as the text
        // "null".
        final String url = AppUrls.getBaseUrl() + "/person/flowers?uid=" + uid + "&puid=" + puid + "&fid=" + fid;
        // restartLoader drops any running loader with this id and builds a new one through
        // onCreateLoader.
        loaderManager.restartLoader(LOADER_ID, null, new LoaderManager.LoaderCallbacks<List<UserFlower>>() {
            @Override
            public Loader<List<UserFlower>> onCreateLoader(int id, Bundle args) {
                // The anonymous TypeToken keeps the full generic type List<UserFlower>, so Gson
                // builds UserFlower elements instead of untyped maps.
                return new JsonLoader<>(activity, url, new TypeToken<List<UserFlower>>() {
                }.getType());
            }

            @Override
            public void onLoadFinished(Loader<List<UserFlower>> loader, List<UserFlower> data) {
                // null means the fetch returned no body or the parse produced nothing, and both
                // are reported as an error.
                if (data == null) {
                    callback.onError("load failed: " + url);
                } else {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<UserFlower>> loader) {
            }
        });
    }

    /**
     * Loads a JSON answer of the server as the given type, null when there is none.
     */
    public static class JsonLoader<T> extends AsyncTaskLoader<T> {
        private final String url;
        private final Type type;

        public JsonLoader(Context context, String url, Type type) {
            super(context);
            this.url = url;
            this.type = type;
        }

        @Override
        protected void onStartLoading() {
            // Forcing a load every time the loader starts means each start fetches again; earlier
            // results are not reused.
            forceLoad();
        }

        @Override
        public T loadInBackground() {
            // A null response is treated as no result and skips parsing.
            String json = HttpUtils.getResponse(url);
            return json == null ? null : new Gson().<T>fromJson(json, type);
        }
    }
}
