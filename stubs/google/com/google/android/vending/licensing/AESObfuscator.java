// Stand-in for the Play licensing (LVL) obfuscator (not reachable here): keeps nothing, as the stand-in policy
// stores nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
