// Stand-in for the Google Sign-In account (not reachable here): none is ever made, as the stand-in signs no one in.
package com.google.android.gms.auth.api.signin;

public abstract class GoogleSignInAccount {
    public abstract String getId();

    public abstract String getIdToken();
}
