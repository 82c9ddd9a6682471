// Stand-in for a Firebase Auth credential (not reachable here): holds nothing, as the stand-in refuses every
// sign-in.
package com.google.firebase.auth;

public class AuthCredential {
    AuthCredential() {
    }
}
