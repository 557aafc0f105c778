/*
 * Wraps Google Sign-In around one shared GoogleApiClient and reports outcomes through the two
 * callback interfaces. initialize must run first: it builds the client, but only when Play
 * services reports SUCCESS. signIn stores the login callback, can sign out first, and then starts
 * the sign-in screen with request code RC_SIGN_IN. The host activity must pass its
 * onActivityResult here, where a successful result becomes a JSON object with ID and Email for the
 * login callback. Connection and suspension events go to the connect callback, while connection
 * failures go to the login callback.
 */
package com.dalrolio.account.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

public class GoogleAccountHelper {
    private static final String TAG = "GoogleAccountHelper";
    /**
     * Stays null until initialize succeeds; signIn, signOut and revokeAccess check for null before
     * using it.
     */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * onActivityResult ignores every other request code, so this must match the code used in
     * startLoginActivity.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Each signIn replaces this callback, and the failure listener and result handling read it
     * when the event arrives, so outcomes always reach the most recent caller.
     */
    private IAccountLoginCallback mAccountLoginCallback = null;
    private IAccountConnectCallback mAccountConnectCallback = null;

    /**
     * Holder-class idiom: the nested class is loaded on the first call, and class initialization
     * creates the instance exactly once.
     */
    public static GoogleAccountHelper getInstance() {
        return SingletonHandler.instance;
    }

    private static class SingletonHandler {
        private static GoogleAccountHelper instance = new GoogleAccountHelper();
    }

    private GoogleAccountHelper() {
    }

    /**
     * When Play services is unavailable this only logs, and the callback is not stored; on a first
     * call the client stays null, so a later signIn reports failure at once. enableAutoManage ties
     * connecting and disconnecting to the activity's lifecycle.
     */
    public void initialize(AppCompatActivity activity, IAccountConnectCallback callback) {
        if (isGooglePlayServicesAvailable(activity)) {
            mAccountConnectCallback = callback;
            GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    Log.e(TAG, "onConnectionFailed");
                    // Connection failure is reported as a login failure; if signIn has not run
                    // yet, nothing is notified.
                    if (mAccountLoginCallback != null) {
                        mAccountLoginCallback.onLoginFailure();
                    }
                }
            };

            // requestEmail is added to the default options so that the account carries the address
            // used for the Email field.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, onConnectionFailedListener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            mAccountConnectCallback.onConnect();
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            mAccountConnectCallback.onConnectSuspend();
                        }
                    })
                    .build();
        } else {
            Log.e(TAG, "isGooglePlayServicesAvailable false");
        }
    }

    /**
     * resultCode is not checked; the outcome is decided only from the intent's sign-in result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "=======================status code : " + requestCode);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleSignInResult(result);
            } else {
                // A missing result is reported as onError, kept separate from onLoginFailure.
                if (mAccountLoginCallback != null) {
                    mAccountLoginCallback.onError();
                }
            }
        }
    }

    /**
     * A success with an account yields {"ID": id, "Email": email}; an unsuccessful result or a
     * missing account yields onLoginFailure, and with no callback set the result is dropped.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "=============================handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                if (mAccountLoginCallback != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ID", acct.getId());
                        jsonObject.put("Email", acct.getEmail());
                        // The callback call sits inside the try, so an exception thrown by
                        // onLoginSuccess is also caught and followed by onLoginFailure.
                        mAccountLoginCallback.onLoginSuccess(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAccountLoginCallback.onLoginFailure();
                    }
                }
            } else {
                if (mAccountLoginCallback != null) {
                    mAccountLoginCallback.onLoginFailure();
                }
            }
        } else {
            if (mAccountLoginCallback != null) {
                mAccountLoginCallback.onLoginFailure();
            }
        }
    }

    /**
     * The callback is stored before the client check, so even the immediate failure below reaches
     * it.
     */
    public void signIn(final Activity activity, boolean isSignOutBefore, IAccountLoginCallback callback) {
        mAccountLoginCallback = callback;
        if (mGoogleApiClient != null) {
            if (isSignOutBefore) {
                // The sign-in screen opens only after signOut finishes, whatever status it
                // returns.
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        startLoginActivity(activity);
                    }
                });
            } else {
                startLoginActivity(activity);
            }
        } else {
            Log.e(TAG, "signIn condition false");
            // Without an initialized client, failure is reported synchronously, before any screen
            // opens.
            mAccountLoginCallback.onLoginFailure();
        }
    }

    /**
     * No result callback is attached here, and nothing happens before initialize.
     */
    public void signOut() {
        if (mGoogleApiClient != null) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
    }

    private void revokeAccess() {
        if (mGoogleApiClient != null) {
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
        }
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts, so any other status, such as one that asks for an update, is
        // treated as unavailable.
        return (result == ConnectionResult.SUCCESS);
    }

    /**
     * Needs a non-null client, which both callers check; the result returns through the activity's
     * onActivityResult with RC_SIGN_IN.
     */
    private void startLoginActivity(Activity activity) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
}
