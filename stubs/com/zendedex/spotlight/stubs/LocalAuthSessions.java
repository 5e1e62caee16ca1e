package com.zendedex.spotlight.stubs;

import com.amplifyframework.auth.AWSCognitoUserPoolTokens;
import com.amplifyframework.auth.AWSCredentials;
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.auth.result.AuthSessionResult;

/**
 * Part of the sign-in stand-in (see LocalAuthPlugin): builds the Cognito session object that the app reads,
 * whose constructor Kotlin code outside Amplify can't call.
 */
final class LocalAuthSessions {
    private LocalAuthSessions() {
    }

    static AWSCognitoAuthSession create(boolean signedIn, AuthSessionResult<String> identityId,
            AuthSessionResult<AWSCredentials> credentials, AuthSessionResult<String> userSub,
            AuthSessionResult<AWSCognitoUserPoolTokens> tokens) {
        return new AWSCognitoAuthSession(signedIn, identityId, credentials, userSub, tokens);
    }
}
