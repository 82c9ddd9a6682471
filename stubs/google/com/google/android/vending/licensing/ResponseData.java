// Stand-in for the Play licensing (LVL) response data (not reachable here): none is ever made, as the stand-in
// checker never allows.
package com.google.android.vending.licensing;

public class ResponseData {
    private ResponseData() {
    }
}
