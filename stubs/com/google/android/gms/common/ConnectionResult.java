// Stand-in for Play services' connection result (Google's Play services app cannot run here).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
