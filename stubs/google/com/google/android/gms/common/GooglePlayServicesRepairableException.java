// Stand-in for the Play services exception (not reachable here): declared by ProviderInstaller, never thrown.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
