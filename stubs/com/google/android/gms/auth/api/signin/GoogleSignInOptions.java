// Stand-in for Google sign-in's options (see Auth): records whether the e-mail is asked for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Holds only the e-mail flag, whereas the real options also carry scopes and ID requests.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    public final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public static class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
