// Stand-in for the Firebase Auth sign-in result (not reachable here): none is ever made, as every sign-in fails.
package com.google.firebase.auth;

public interface AuthResult {
}
