// Stand-in for the in-app billing helper's result (Google Play billing is not rebuilt).
package com.android.billing.util;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    /**
     * Keeps the message as given, while the Google sample's IabResult appends the response's
     * description to it.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
