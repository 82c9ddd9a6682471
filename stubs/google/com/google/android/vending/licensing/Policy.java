// Stand-in for the Play licensing (LVL) policy (not reachable here): the reason code the stand-in checker answers
// with.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
