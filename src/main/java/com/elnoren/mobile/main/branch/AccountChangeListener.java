package com.elnoren.mobile.main.branch;

import com.elnoren.mobile.login.UnitCache;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

/**
 * Told when an account signs in, the unit changes or the account signs out.
 */
public interface AccountChangeListener {
    /**
     * AccountBinder.intercept calls this after a sign-in, with a new UnitInfo.
     */
    void onAccountChanged(UnitInfo unit, UserInfo user);

    void onUnitChanged(UnitCache unitCache);

    /**
     * By the time this is called, LoginManager has already signed out.
     */
    void onLogout();
}
