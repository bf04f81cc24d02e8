package com.welrovan.android.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * UserManager with the serial numbers of this user's profiles cached once enableAndResetCache()
 * has run.
 */
public final class UserManagerCompat {
    private static UserManagerCompat sInstance;
    private static final Object sInstanceLock = new Object();

    private final UserManager mUserManager;
    private Map<UserHandle, Long> mUserToSerialMap;

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UserManagerCompat getInstance(Context context) {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new UserManagerCompat(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /**
     * Fills the cache from the current profiles; later profile changes need another call.
     */
    public void enableAndResetCache() {
        synchronized (this) {
            mUserToSerialMap = new HashMap<>();
            for (UserHandle user : mUserManager.getUserProfiles()) {
                mUserToSerialMap.put(user, mUserManager.getSerialNumberForUser(user));
            }
        }
    }

    /**
     * From the cache when it is on and holds the user, else from UserManager.
     */
    public long getSerialNumberForUser(UserHandle user) {
        synchronized (this) {
            if (mUserToSerialMap != null && mUserToSerialMap.containsKey(user)) {
                return mUserToSerialMap.get(user);
            }
        }
        return mUserManager.getSerialNumberForUser(user);
    }
}
