// Stand-in for the Play licensing (LVL) callback as this app's modified copy of it has it (not reachable here): the
// usual allow/dontAllow/applicationError, allow with the response data, and licenseData with the signature and the
// signed data of a licensed answer. The stand-in checker only ever calls dontAllow.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason, ResponseData response);

    void dontAllow(int reason);

    void applicationError(int errorCode);

    void licenseData(String signature, String data);
}
