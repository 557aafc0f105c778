/*
 * Declares one callback that receives a success flag and a string value.
 */
package com.easy.evvovel.UserJni;

public interface IHTTPResponseHandler {
    void Dohandle(boolean bSuccess, String value);
}
