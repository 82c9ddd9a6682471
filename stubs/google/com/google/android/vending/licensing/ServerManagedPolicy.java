// Stand-in for the Play licensing (LVL) server-managed policy (not reachable here): keeps nothing, as the stand-in
// checker refuses without asking it.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
