/*
 * Receives the connection and suspension events of the client built by
 * GoogleAccountHelper.initialize.
 */
package com.dalrolio.account.client;

public interface IAccountConnectCallback {
    void onConnect();
    void onConnectSuspend();
}
