// Stand-in for Google Sign-In (not reachable here): no account is ever signed in, and every sign-in result is an
// ApiException with status 17 (API_NOT_CONNECTED), so the callers take their failure paths.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignIn {
    private static final int API_NOT_CONNECTED = 17;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        source.setException(new ApiException(API_NOT_CONNECTED));
        return source.getTask();
    }
}
