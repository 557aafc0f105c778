/*
 * Parses a server's JSON reply into a code, a message and an optional body object, whose fields
 * are later read back as strings.
 */
package com.dalrolio.pay.client.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServerResult {
    private int			code		= -1;
    private String		message		= "";
    private JSONObject	body	= null;
    /**
     * 解析服务端返回的json结果
     * **/
    public PayServerResult(String jsonResult) {
        // On malformed JSON the exception is only printed, leaving code -1, message "" and no
        // body; a failure on one field also skips the fields after it.
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.has("code")) {
                this.code = jsonObject.getInt("code");
            }
            if (jsonObject.has("message")) {
                this.message = jsonObject.getString("message");
            }
            if (jsonObject.has("body")) {
                body = jsonObject.getJSONObject("body");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody(String	key){
        // Returns "" when there is no body, when the key is absent, or when its value can't be
        // read as a string.
        if (body != null && body.has(key)) {
            try {
                return body.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
