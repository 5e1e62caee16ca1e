package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's entry point. firebase-messaging is served, but it runs only inside a
 * FirebaseApp of a real Firebase project, with Firebase installations beside it; this build has neither (its
 * FirebaseApp has only a local application id), so the served class fails as soon as the app asks it for a token. There is no push
 * service here: the registration token is made on this machine, one a process (FCM gives one an app install),
 * and no message arrives through it.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return Tasks.forResult(token);
    }
}
