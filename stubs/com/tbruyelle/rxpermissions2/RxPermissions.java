package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

/**
 * Stand-in for the RxPermissions library (not served): answers each requested permission from the
 * app's current permission state, without asking the user.
 */
public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        Permission[] result = new Permission[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            result[i] = new Permission(permissions[i],
                    activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED);
        }
        return Observable.fromArray(result);
    }
}
