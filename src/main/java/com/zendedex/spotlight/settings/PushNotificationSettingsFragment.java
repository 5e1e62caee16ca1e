/*
 * Shows the user's push notification preferences as a list of switches and saves them when the
 * back button is pressed. onCreateView starts the fetch; the result arrives on the main thread, is
 * turned into rows in mPushSettings and handed to the adapter, which edits those rows in place as
 * switches change. The back button rebuilds a NotificationSettings from the rows, sends it, and
 * leaves through goBack once the call finishes either way. Both calls are held in mSubscriptions
 * and cancelled when the fragment stops, and a separate view asks for notification permission
 * while it isn't granted.
 */
package com.zendedex.spotlight.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PushNotificationSettingsFragment extends BaseFragment  {
    private final static String LOG_TAG = "PushNSettingsFragment";

    private boolean settingsChanged = false;
    private ListView mPushSettingslist;
    /**
     * The same list object is given to the adapter, so toggles land here without any copy-back,
     * and getValueByName reads from it when saving.
     */
    ArrayList<PushNotificationSetting> mPushSettings;
    private CompositeDisposable mSubscriptions;

    private View notificationPermissionView;


    /**
     * The value goes into the arguments Bundle, which the system keeps when it recreates the
     * fragment.
     */
    public static PushNotificationSettingsFragment newInstance(int fragmentToBeLoaded) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", fragmentToBeLoaded);
        PushNotificationSettingsFragment fragment = new PushNotificationSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView starts the fetch that adds its disposable to it.
        mSubscriptions = new CompositeDisposable();
    }
    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed, before it is created, as registerForActivityResult requires. The callback
     * ignores isGranted and rechecks the permission to decide whether the prompt view stays
     * visible.
     */
    ActivityResultLauncher<String> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (getActivity() != null) {
            notificationPermissionView.setVisibility(Utils.INSTANCE.isNotificationPermissionGranted(getActivity()) ? View.GONE : View.VISIBLE);
        }
    });


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_push_settings, container, false);

        ImageView backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushNotificationSettings();
            }
        });

        mPushSettingslist = rootView.findViewById(R.id.push_settings_list);

        // Populate list of notifications settings
        String[] notificationSettingsItems = getResources().getStringArray(R.array.push_settings_array);
        mPushSettings  = new ArrayList<PushNotificationSetting>();
        // Runs after mPushSettingslist and mPushSettings are set, because the success callback
        // appends rows to the list and sets the adapter on the ListView.
        getPushNotificationSettings();

        notificationPermissionView = rootView.findViewById(R.id.notificationSettingView);
        notificationPermissionView.setOnClickListener(clickedView -> {
            if (getActivity() != null) {
                PushNotificationSettingsFragment_ExtensionsKt.askNotificationPermission(this, getActivity());
            }
        });
        // Visible only while notification permission is missing; tapping it asks for permission
        // through askNotificationPermission.
        notificationPermissionView.setVisibility(Utils.INSTANCE.isNotificationPermissionGranted(getActivity()) ?
                View.GONE : View.VISIBLE);

        return rootView;
    }


    @Override
    public void onStop() {
        // clear disposes pending calls but, unlike dispose, leaves the container usable, so calls
        // made after the fragment restarts can still be added. A fetch cancelled here never fills
        // the list, and the back button then just leaves without saving.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
        super.onStop();
    }

    // Fetch the user's notification settings
    private void getPushNotificationSettings() {

        DisposableSingleObserver<NotificationSettings> disposable = SpotlightApiManager.getInstance(getActivity())
                .getNotificationSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<NotificationSettings>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onStart runs at subscription time, before the request, so the loading
                        // indicator covers the whole call; both outcomes hide it.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull NotificationSettings notificationSettings) {
                        hideLoading();
                        if (notificationSettings != null) {
                            Log.d(LOG_TAG, "Successfully called getNotificationSettings, arn: "+ notificationSettings.getComments());
                            loadPushNotificationsListAdapater(notificationSettings);

                        } else {
                            // A null result leaves the list empty and tells the user the network
                            // call failed.
                            Log.d(LOG_TAG, "Null response from getNotificationSettings");
                            Toast.makeText(getActivity(), R.string.network_call_failed_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideLoading();
                        // A failure is only logged: the list stays empty and no rows appear.
                        Log.d(LOG_TAG, "getNotificationSettings call failed: "+ e.getMessage());
                    }
                });

        mSubscriptions.add(disposable);
    }

    /**
     * Row names must match the keys getValueByName looks up on save, and titles must be unique for
     * the adapter's label match. The badges row is added only when the server sent a value. Each
     * call appends, so a second call would duplicate rows.
     */
    private void loadPushNotificationsListAdapater(NotificationSettings notificationSettings) {
        mPushSettings.add(new PushNotificationSetting("announcements","Announcements", notificationSettings.getAnnouncements()));
        mPushSettings.add(new PushNotificationSetting("comments","Comments",  notificationSettings.getComments()));
        mPushSettings.add(new PushNotificationSetting("features","When your post is featured",  notificationSettings.getFeatures()));
        mPushSettings.add(new PushNotificationSetting("followers","New fans", notificationSettings.getFollowers()));
        mPushSettings.add(new PushNotificationSetting("likes","Starpower", notificationSettings.getLikes()));
        mPushSettings.add(new PushNotificationSetting("posts","New posts from people you follow", notificationSettings.getPosts()));
        mPushSettings.add(new PushNotificationSetting("tags","Mentions", notificationSettings.getTags()));
        mPushSettings.add(new PushNotificationSetting("privateProfileUser","Private profile follower requests", notificationSettings.getPrivateProfileUser()));
        mPushSettings.add(new PushNotificationSetting("privateProfileFollower","Private profile follow accepted", notificationSettings.getPrivateProfileFollower()));
        if (notificationSettings.getBadges() != null) {
            mPushSettings.add(new PushNotificationSetting("badges","When you receive a badge", notificationSettings.getBadges()));
        }

        PushNotificationSettingsAdapter adapter = new PushNotificationSettingsAdapter(getActivity(), mPushSettings);
        mPushSettingslist.setAdapter(adapter);
    }

    private Integer getValueByName(String name) {
        for(PushNotificationSetting mySetting : mPushSettings) {
            if (name.equals(mySetting.settingsName)) {
                return mySetting.settingsValue;
            }
        }
        // A setting not in the list, such as "badges" when the server omitted it, is sent as 1
        // (enabled).
        return 1;
    }

    // Update the user's notification settings
    private void setPushNotificationSettings() {
        if (mPushSettings.isEmpty()) {
            // Nothing was loaded, so there is nothing to save.
            goBack();
            return;
        }
        // Values are taken in the constructor's positional order; a toggled Comments switch, for
        // instance, has already set that row to 0 or 1, and that is what goes out as comments.
        NotificationSettings newNotificationSettings =
                new NotificationSettings(
                        getValueByName("likes"),
                        getValueByName("followers"),
                        getValueByName("comments"),
                        getValueByName("posts"),
                        getValueByName("features"),
                        getValueByName("tags"),
                        getValueByName("announcements"),
                        getValueByName("privateProfileUser"),
                        getValueByName("privateProfileFollower"),
                        getValueByName("badges"));

        // No loading indicator is shown for the save, and the server's reply is only logged;
        // goBack runs from both callbacks, so the screen closes whether or not the save succeeded.
        DisposableSingleObserver<NotificationSettings> disposable = SpotlightApiManager.getInstance(getActivity())
                .setNotificationSettings(newNotificationSettings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<NotificationSettings>() {

                    @Override
                    public void onSuccess(@NonNull NotificationSettings notificationSettings) {
                        if (notificationSettings != null) {
                            Log.d(LOG_TAG, "Successfully called getNotificationSettings, arn: "+ notificationSettings.getComments());

                        } else {
                            Log.d(LOG_TAG, "Null response from getNotificationSettings");
                        }
                        // We're done lets go back
                        goBack();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(LOG_TAG, "getNotificationSettings call failed: "+ e.getMessage());
                        // We're done lets go back
                        goBack();
                    }
                });

        mSubscriptions.add(disposable);
    }
}
