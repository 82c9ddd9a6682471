// Stand-in for the Play Core update availability values (not reachable here): the one value the stand-in reports.
package com.google.android.play.core.install.model;

public class UpdateAvailability {
    public static final int UPDATE_NOT_AVAILABLE = 1;
}
