// Stand-in for the Firebase Auth token result (not reachable here): none is ever made, as the stand-in signs no one
// in.
package com.google.firebase.auth;

public abstract class GetTokenResult {
    public abstract String getToken();
}
