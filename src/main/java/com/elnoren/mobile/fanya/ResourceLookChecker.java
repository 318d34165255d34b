/*
 * Asks the server whether a course resource counts as viewed and, if so, refreshes the shared
 * ResourceManager. Each method formats its URL template with the given ids and performs a blocking
 * GET on a new thread. It posts the refresh through mainHandler only when the response has status
 * 1 and islook 1. Empty responses, other values and errors end without a refresh.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;
import android.os.Handler;

import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

public class ResourceLookChecker {
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the checker, and refreshes run there; constructing on a thread without a looper throws.
     */
    private Handler mainHandler = new Handler();
    private Context appContext;

    public ResourceLookChecker(Context context){
        // Only the application context is kept, so the background work does not hold on to the
        // caller's context.
        this.appContext = context.getApplicationContext();
    }

    public void refreshLookStatus(String courseId, String classId){
        final String url = String.format(com.elnoren.fanya.common.api.FanyaUrls.getLookStatusUrl(), courseId, classId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtils.getResponse(url);
                    if(StringUtils.isEmpty(result)){
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.optInt("status") != 1){
                        return;
                    }

                    if(jsonObject.optInt("islook") == 1){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                com.elnoren.mobile.resource.ResourceManager.getInstance().refresh(appContext);
                            }
                        });
                    }
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }

    /**
     * Same flow as refreshLookStatus, but the URL is formatted with a course id and a resource id
     * instead of a class id.
     */
    public void refreshLookStatusById(String courseId, int resourceId){
        final String url = String.format(com.elnoren.fanya.common.api.FanyaUrls.getLookStatusByIdUrl(), courseId, resourceId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpUtils.getResponse(url);
                    if(StringUtils.isEmpty(result)){
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.optInt("status") != 1){
                        return;
                    }

                    if(jsonObject.optInt("islook") == 1){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                com.elnoren.mobile.resource.ResourceManager.getInstance().refresh(appContext);
                            }
                        });
                    }
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }).start();
    }
}
