/*
 * Hands bound clients a binder that holds account and user-info listeners and notifies them. This
 * happens when a sign-in prompt leaves a user signed in, on logout, and on user-info updates. Each
 * notification walks a copy of its listener list, so a listener may remove itself during its
 * callback.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elnoren.mobile.account.LoginHelper;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.branch.AccountChangeListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound account service: its binder keeps the account and user-info listeners and tells them of
 * sign-in, sign-out and user-info changes made through LoginManager.
 */
public class AccountService extends Service {

    private final AccountBinder binder = new AccountBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class AccountBinder extends Binder {
        private final List<AccountChangeListener> accountListeners = new ArrayList<>();
        private final List<UserInfoChangeListener> userInfoListeners = new ArrayList<>();

        public void addAccountChangeListener(AccountChangeListener listener) {
            accountListeners.add(listener);
        }

        public void removeAccountChangeListener(AccountChangeListener listener) {
            accountListeners.remove(listener);
        }

        public void addUserInfoChangeListener(UserInfoChangeListener listener) {
            userInfoListeners.add(listener);
        }

        public void removeUserInfoChangeListener(UserInfoChangeListener listener) {
            userInfoListeners.remove(listener);
        }

        /**
         * Returns true, after sending the user to sign-in, when nobody is signed in: the caller
         * stops its action.
         */
        public boolean intercept(Activity activity, int flags, int requestCode) {
            LoginManager loginManager = LoginManager.getInstance(activity);
            if (loginManager.isLoggedIn()) {
                return false;
            }
            LoginHelper.showLogin(activity);
            // Account listeners hear of a sign-in only if someone is already signed in when
            // showLogin returns, and they receive an empty UnitInfo.
            if (loginManager.isLoggedIn()) {
                for (AccountChangeListener listener : new ArrayList<>(accountListeners)) {
                    listener.onAccountChanged(new UnitInfo(), loginManager.getCurrentUser());
                }
            }
            // Returns true even when the prompt signed the user in, so the caller still stops its
            // current action.
            return true;
        }

        public void logout() {
            // signOut runs before any listener is called, so listeners that read LoginManager
            // already see an empty user.
            LoginManager.getInstance(AccountService.this).signOut();
            for (AccountChangeListener listener : new ArrayList<>(accountListeners)) {
                listener.onLogout();
            }
            notifyUserInfoChanged();
        }

        public void updateUserInfo(UserInfo user) {
            // signIn stores the user and makes it current before the user-info listeners are
            // notified.
            LoginManager.getInstance(AccountService.this).signIn(user);
            notifyUserInfoChanged();
        }

        private void notifyUserInfoChanged() {
            for (UserInfoChangeListener listener : new ArrayList<>(userInfoListeners)) {
                listener.onUserInfoChanged();
            }
        }
    }
}
