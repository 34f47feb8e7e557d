/*
 * Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage): the display type
 * and message id of the push JSON, and the title, text, ticker and custom text of its body.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public final String msg_id;
    public final String display_type;
    public final String title;
    public final String text;
    public final String ticker;
    public final String custom;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        msg_id = json.optString("msg_id");
        display_type = json.getString("display_type");
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = body.optString("custom");
    }

    @Override
    public String toString() {
        return display_type + " " + msg_id + ": " + title;
    }
}
