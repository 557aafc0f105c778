// Stand-in for Play services' status (see GoogleApiClient).
package com.google.android.gms.common.api;

public class Status {
}
