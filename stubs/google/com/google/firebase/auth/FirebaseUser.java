// Stand-in for the Firebase Auth user (not reachable here): none is ever made, as the stand-in signs no one in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
