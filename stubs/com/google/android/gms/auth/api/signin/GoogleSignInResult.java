// Stand-in for Google sign-in's result (see Auth).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final boolean success;

    /**
     * Success is a flag, not a Status.
     */
    public GoogleSignInResult(GoogleSignInAccount account, boolean success) {
        this.account = account;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
