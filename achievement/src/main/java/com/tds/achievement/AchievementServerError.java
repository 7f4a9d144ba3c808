package com.tds.achievement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error body of a server's non-2xx answer: {"code": 404, "msg": "..."}. A body that is not
 * such JSON keeps code -1 and becomes the message itself.
 */
class AchievementServerError {
    int code = -1;
    String msg;

    static AchievementServerError parserFromJson(String body) {
        AchievementServerError error = new AchievementServerError();
        error.msg = body;
        try {
            JSONObject json = new JSONObject(body);
            error.code = json.optInt("code", -1);
            error.msg = json.optString("msg", body);
        } catch (JSONException e) {
            // not JSON: the raw body stays the message
        }
        return error;
    }
}
