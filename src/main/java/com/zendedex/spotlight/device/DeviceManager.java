/*
 * Keeps one process-wide record of this device's push token and of the endpoint ARN the Spotlight
 * API returns for it, persisted in a private SharedPreferences file. Registration runs as a chain:
 * createPlatformEndPoint fetches a fresh Firebase messaging token, posts it with the Android ID to
 * createPlatformEndpoint, stores the returned ARN, then calls setDeviceInfo. With an ARN now set,
 * setDeviceInfo uploads the device, OS and app versions. A null ARN is the signal to register
 * again, and changing the token or logging out clears it. Network calls run on the io scheduler,
 * and their subscriptions go into one CompositeDisposable.
 */
package com.zendedex.spotlight.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.users.UserManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class DeviceManager {

    private static final String LOG_TAG = "DeviceManager";

    private static final String DEVICE_MANAGER_PREFS_FILE_NAME = "device_manager_prefs";

    /**
     * Lazily created singleton. getInstance is synchronized so that two simultaneous first calls
     * cannot build two managers, and only the first caller's context is ever used.
     */
    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance(Context context) {

        if (instance == null) {
            instance = new DeviceManager(context);
        }

        return instance;
    }

    private Context mAppContext;

    private CompositeDisposable mSubscriptions;

    private String mDeviceToken;

    /**
     * Null means no endpoint is registered for the current token, and setDeviceInfo uses this to
     * choose between registering and uploading.
     */
    private String mDeviceArn;

    private DeviceManager(Context context) {

        // Holding the application context rather than the caller's keeps the singleton from
        // holding an Activity in memory.
        mAppContext = context.getApplicationContext();
        mSubscriptions = new CompositeDisposable();

        // Restores the token and ARN from earlier runs, so a device that is already registered
        // goes straight to the device-info upload.
        load();
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public void setDeviceToken(String deviceToken) {

        // TextUtils.equals treats two nulls as equal, so setting the same token again (or null
        // over null) keeps the stored ARN. Any real change drops the ARN, because it was issued
        // for the old token.
        if (!TextUtils.equals(deviceToken, mDeviceToken)) {

            mDeviceToken = deviceToken;
            mDeviceArn = null;

            save();
        }
    }

    /**
     * With no ARN, this only starts registration, whose success callback calls back into this
     * method. With an ARN, it sends the device description and only logs the outcome.
     */
    public void setDeviceInfo() {
        if (mDeviceArn == null) {
            createPlatformEndPoint();
        } else {
            String deviceKey = Settings.Secure.getString(mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            String deviceVersion = getDeviceVersion();
            String osVersion = Build.VERSION.RELEASE;

            String appVersion = "6.0.3";

            // Both subscribe and observe use the io scheduler, so the callbacks below run off the
            // main thread and must not touch views.
            Disposable disposable = SpotlightApiManager.getInstance(mAppContext).setDeviceInfo(deviceKey, deviceVersion, osVersion, appVersion)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(new DisposableSingleObserver<DeviceInfo>() {
                        @Override
                        public void onSuccess(DeviceInfo deviceInfo) {
                            if (deviceInfo != null) {
                                Log.d(LOG_TAG, "Successfully called setDeviceInfo, id: " + deviceInfo.getId());
                            } else {
                                Log.d(LOG_TAG, "Null response from setDeviceInfo");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(LOG_TAG, "setDeviceInfo call failed: " + e.getMessage());
                        }
                    });

            mSubscriptions.add(disposable);
        }
    }

    /**
     * Clears only the ARN and keeps the token, so the next setDeviceInfo or createPlatformEndPoint
     * call registers a new endpoint.
     */
    public void userLogout() {
        mDeviceArn = null;
        save();
    }

    public void createPlatformEndPoint() {
        // Does nothing when an ARN already exists or UserManager reports an unregistered user; in
        // both cases no token is fetched.
        if ((mDeviceArn == null) && (!UserManager.getInstance(mAppContext).isUnregisteredUser())) {
            Log.e(LOG_TAG, "current firebase token present: " + (mDeviceToken != null));
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // On failure the chain stops here and the ARN stays null, so the next
                    // setDeviceInfo call starts over.
                    if (!task.isSuccessful()) {
                        Log.e(LOG_TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    Log.e(LOG_TAG, "set firebase device token");
                    // The fresh token replaces the field without a save() call. It is written to
                    // storage only when the endpoint call succeeds and save() runs.
                    mDeviceToken = task.getResult();
                    mSubscriptions.add(disposeCreatePlatformEndpoint());
                }
            });
        }
    }

    /**
     * Sends the current token and the Android ID to the API and returns the subscription for the
     * caller to track.
     */
    private Disposable disposeCreatePlatformEndpoint() {
        String deviceKey = Settings.Secure.getString(mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return SpotlightApiManager.getInstance(mAppContext).createPlatformEndpoint(mDeviceToken, deviceKey)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<PlatformEndpoint>() {
                    @Override
                    public void onSuccess(PlatformEndpoint platformEndpoint) {
                        if (platformEndpoint != null) {
                            Log.d(LOG_TAG, "Successfully called platformendpoint, arn: " + platformEndpoint.getDeviceArn());
                            // The ARN must be stored before setDeviceInfo is called, because that
                            // is what makes the call upload device info instead of starting
                            // registration again.
                            mDeviceArn = platformEndpoint.getDeviceArn();
                            save();
                            setDeviceInfo();
                        } else {
                            Log.d(LOG_TAG, "Null response from platformendpoint");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(LOG_TAG, "platformendpoint call failed: " + e.getMessage());
                    }
                });
    }

    /**
     * Builds a readable device name. For example, manufacturer "acme" with model "X1" gives "Acme
     * X1", while model "acme x1" already starts with the maker name (compared case-insensitively)
     * and gives "Acme x1".
     */
    private String getDeviceVersion() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character. Null or empty input gives an empty string, and text
     * that already starts upper-case is returned unchanged.
     */
    private String capitalize(String text) {

        if (text == null || text.length() == 0) {
            return "";
        }

        char first = text.charAt(0);
        if (Character.isUpperCase(first)) {
            return text;
        } else {
            return Character.toUpperCase(first) + text.substring(1);
        }

    }

    private void save() {

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = mAppContext.getSharedPreferences(DEVICE_MANAGER_PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();

        // putString with a null value removes the key, so load() later gets its null default.
        // apply() writes the file asynchronously.
        editor.putString("deviceToken", mDeviceToken);
        editor.putString("deviceArn", mDeviceArn);
        editor.apply();
    }

    private void load() {

        SharedPreferences preferences = mAppContext.getSharedPreferences(DEVICE_MANAGER_PREFS_FILE_NAME, 0);

        mDeviceToken = preferences.getString("deviceToken", null);
        mDeviceArn = preferences.getString("deviceArn", null);
    }

}
