/*
 * Gives the app one shared holder of the signed-in user's state. The token and profile are read
 * through SharedPreferenceUtils on every call, while the local profile-image URI and the
 * post-deleted flag live only in this object's memory. It also checks whether a restricted profile
 * needs parental consent and announces that on the app's RxBus.
 */
package com.zendedex.spotlight.users;

import android.content.Context;
import android.net.Uri;

import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.utils.SharedPreferenceUtils;

public class UserManager {

    private static final String LOG_TAG = "UserManager";

    private static final String USER_NAME_ID_MAP_PREFS_FILE_NAME = "user_name_to_id_map";

    private static UserManager instance = null;
    private final Context mContext;
    private Uri mUserProfileImageLocalUri;
    private Boolean mUserPostDeleted = false;

    private UserManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity passed in
        // by a caller.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling first at once cannot build two instances; later calls
     * ignore their context argument.
     */
    public synchronized static UserManager getInstance(Context context) {

        if (instance == null) {
            instance = new UserManager(context);
        }

        return instance;
    }

    public String getToken() {
        String token = SharedPreferenceUtils.INSTANCE.getTokenFromMemory(mContext);
        return token;
    }

    public void setUserPostDeleted(boolean flag){ mUserPostDeleted = flag;}
    public boolean getUserPostDeleted(){ return mUserPostDeleted;}

    public User getUser() {

        User user = SharedPreferenceUtils.INSTANCE.getUserProfile(mContext);
        return user;
    }

    public Uri getUserProfileImageLocalUri() {
        return mUserProfileImageLocalUri;
    }

    public void setUserProfileImageLocalUri(Uri userProfileImageLocalUri) {
        this.mUserProfileImageLocalUri = userProfileImageLocalUri;
    }

    public boolean isUnregisteredUser() {
        return getUser().isUnregisterUser();
    }

    /**
     * Returns true only when a stored user exists and has a restricted profile; a null user gives
     * false and posts nothing.
     */
    public boolean showParentConsentIfNeeded() {
        User user = getUser();
        if (user == null) return false;

        if (user.isRestrictedProfile()) {
            // PARENT_CONSENT asks for parental consent
            RxBus.getInstance().post(new BusEvent(EventIds.PARENT_CONSENT, null));
            return true;
        }
        return false;
    }
}
