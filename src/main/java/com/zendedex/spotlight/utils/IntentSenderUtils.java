/*
 * Launches the social login, sign-up and sign-in screens for a result from a calling activity. All
 * three methods work the same way: they put the caller's TAG under the "start_activity" extra and
 * start the screen with the shared request code, doing nothing when the activity is null.
 */
package com.zendedex.spotlight.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendedex.spotlight.SocialLogin;
import com.zendedex.spotlight.login.SignInActivity;
import com.zendedex.spotlight.login.SignUpActivity;

public class IntentSenderUtils {

    /**
     * Used by all three launchers, so onActivityResult sees this same code whichever screen
     * returned, and the code alone does not show which one it was.
     */
    public static int DANCE_CHALLENGE_REQUEST_CODE = 1001;

    public static void startSocialLoginActivity(Activity context, String TAG){
        if (context != null) {

            Bundle inputData = new Bundle();

            inputData.putString("start_activity", TAG);

            Intent intent = null;

            intent = new Intent(context, SocialLogin.class);

            intent.putExtras(inputData);

            context.startActivityForResult(intent, DANCE_CHALLENGE_REQUEST_CODE);
        }
    }

    public static void startSignUpActivity(Activity context, String TAG){
        if (context != null) {

            Bundle inputData = new Bundle();

            inputData.putString("start_activity", TAG);

            Intent intent = null;

            intent = new Intent(context, SignUpActivity.class);

            intent.putExtras(inputData);

            context.startActivityForResult(intent, DANCE_CHALLENGE_REQUEST_CODE);
        }
    }

    public static void startSignInActivity(Activity context, String TAG){
        if (context != null) {

            Bundle inputData = new Bundle();

            inputData.putString("start_activity", TAG);

            Intent intent = null;

            intent = new Intent(context, SignInActivity.class);

            intent.putExtras(inputData);

            context.startActivityForResult(intent, DANCE_CHALLENGE_REQUEST_CODE);
        }
    }
}
