// Stand-in for Google sign-in (Google's Play services app cannot run here): the sign-in intent's
// result is read from the Intent that comes back; an account id and e-mail in it mean success.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    /**
     * A plain string here, while Play services gives an Api object that
     * GoogleApiClient.Builder.addApi takes.
     */
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
        public static final String EXTRA_ID = "id";
        public static final String EXTRA_EMAIL = "email";
        private static final String TAG = "GoogleSignIn";

        /**
         * Ignores the client, whose sign-in options shape the intent in Play services.
         */
        public Intent getSignInIntent(GoogleApiClient client) {
            Log.i(TAG, "getSignInIntent");
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String id = data.getStringExtra(EXTRA_ID);
            String email = data.getStringExtra(EXTRA_EMAIL);
            boolean success = id != null && email != null;
            Log.i(TAG, "getSignInResultFromIntent success=" + success);
            return new GoogleSignInResult(success ? new GoogleSignInAccount(id, email) : null, success);
        }

        public PendingResult<Status> signOut(GoogleApiClient client) {
            Log.i(TAG, "signOut");
            return new PendingResult<Status>(new Status());
        }

        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            Log.i(TAG, "revokeAccess");
            return new PendingResult<Status>(new Status());
        }
    }
}
