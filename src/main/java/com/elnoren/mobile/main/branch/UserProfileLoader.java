/*
 * Fetches the signed-in user's profile as JSON through a LoaderManager and passes the parsed
 * UserProfile to one Callback. The callback must be set before load is called, since every
 * finished load goes straight to it.
 */
package com.elnoren.mobile.main.branch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.UserFlowerLoader;

/**
 * Loads the signed-in user's profile from the server; the callback gets null when there is none.
 */
public class UserProfileLoader {

    public interface Callback {
        void onLoaded(UserProfile userProfile);
    }

    /**
     * A fixed id, so each load replaces the previous one held by the same LoaderManager.
     */
    private static final int LOADER_ID = 0xf2;
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void load(final Activity activity, LoaderManager loaderManager) {
        // The URL is built once per load from the current user's id, so a user must be signed in
        // when load is called.
        final String url = AppUrls.getBaseUrl() + "/person/profile?uid=" + LoginManager.getInstance(activity).getCurrentUser().getId();
        // restartLoader drops any loader with this id and creates a new one, so each call fetches
        // afresh instead of reusing an earlier result.
        loaderManager.restartLoader(LOADER_ID, null, new LoaderManager.LoaderCallbacks<UserProfile>() {
            @Override
            public Loader<UserProfile> onCreateLoader(int id, Bundle args) {
                return new UserFlowerLoader.JsonLoader<>(activity, url, UserProfile.class);
            }

            @Override
            public void onLoadFinished(Loader<UserProfile> loader, UserProfile data) {
                callback.onLoaded(data);
            }

            @Override
            public void onLoaderReset(Loader<UserProfile> loader) {
            }
        });
    }
}
