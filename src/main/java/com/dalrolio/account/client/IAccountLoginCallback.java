/*
 * Receives sign-in outcomes: ID and email as JSON, a failure, or an unreadable result.
 */
package com.dalrolio.account.client;

import org.json.JSONObject;

public interface IAccountLoginCallback {
    void onLoginSuccess(JSONObject info);
    void onLoginFailure();
    void onError();
}
