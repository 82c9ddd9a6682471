// Stand-in for the Play services task listener (not reachable here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
