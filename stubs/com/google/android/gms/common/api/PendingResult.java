// Stand-in for Play services' pending result (see GoogleApiClient): the result is already there.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // This runs at once, on the caller's thread.
        callback.onResult(result);
    }
}
