// Stand-in for the Play licensing (LVL) checker (not reachable here): the licence server always refuses, so
// checkAccess answers dontAllow(Policy.NOT_LICENSED) at once; the key and the policy are not used.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
