// Stand-in for the Firebase Auth Google provider (not reachable here): the tokens are not kept, as the stand-in
// refuses every sign-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential();
    }
}
